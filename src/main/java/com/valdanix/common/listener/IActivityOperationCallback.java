package com.valdanix.common.listener;

/**
 * 菜单页面（CnBaseMenuPage）与宿主activity之间的回调接口
 */
public interface IActivityOperationCallback {
}
