/*
 * Plain holder, with public fields, for an update's download url, latest versionCode and apk file
 * name.
 */
package com.valdanix.common.entity;

/**
 * 版本信息（版本查询应答的data）
 */
public class DownLoadInfo {

    /**
     * 安装包下载地址
     */
    public String url;
    /**
     * 最新的versionCode
     */
    public int versionCode;
    /**
     * 安装包文件名
     */
    public String apkName;

    public String getApkName() {
        return apkName;
    }
}
