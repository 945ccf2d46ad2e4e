package com.valdanix.xmzy.view;

/**
 * 登录界面，由LoginManage驱动
 */
public interface ILoginView {

    /**
     * 输入的账号
     */
    String getUserID();

    /**
     * 输入的密码
     */
    String getUserPassword();

    /**
     * 显示提示信息
     */
    void showHint(String message);

    /**
     * 登录成功后跳转
     */
    void skip();
}
