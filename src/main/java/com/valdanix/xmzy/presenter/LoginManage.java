/*
 * Presenter that passes a login request from an ILoginView to a User model and turns the model's
 * OnLoginListener callbacks into view actions. Success calls skip, and each failure kind shows its
 * own hint.
 */
package com.valdanix.xmzy.presenter;

import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.listener.OnLoginListener;
import com.valdanix.xmzy.model.User;
import com.valdanix.xmzy.view.ILoginView;

public class LoginManage implements OnLoginListener {

    private ILoginView loginView;

    private User user;

    public void setLoginView(ILoginView loginView) {
        this.loginView = loginView;
    }

    public LoginManage(ILoginView loginView) {
        this.loginView = loginView;

        user = new User();
    }

    public void login(){
        // The view must also be a BaseActivity, because the cast here throws otherwise. The
        // presenter passes itself as the listener, so one of the callbacks below reports the
        // outcome.
        user.login((BaseActivity)loginView,loginView.getUserID(),loginView.getUserPassword(),this);
    }

    @Override
    public void loginSucceed() {
        // Each callback checks for null, so after setLoginView(null) any late result from the
        // model is dropped.
        if (loginView != null){
            loginView.skip();
        }
    }

    @Override
    public void loginFailed() {
        if (loginView !=null){
            loginView.showHint("请检查用户名或密码");
        }
    }

    @Override
    public void NotNetWork() {
        if (loginView !=null){
            loginView.showHint("请检查网络");
        }
    }

    @Override
    public void userIDNull() {
        if (loginView !=null){
            loginView.showHint("请输入用户名");
        }
    }

    @Override
    public void userPasswordNull() {
        if (loginView != null){
            loginView.showHint("请输入密码");
        }
    }
}
