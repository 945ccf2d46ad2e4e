/*
 * Login outcome callbacks, one argument-free method per result, including separate cases for an
 * empty ID and an empty password.
 */
package com.valdanix.xmzy.listener;

/**
 * 登录监听事件
 */
public interface OnLoginListener {
    void NotNetWork();
    void loginSucceed();
    void loginFailed();
    void userIDNull();
    void userPasswordNull();
}
