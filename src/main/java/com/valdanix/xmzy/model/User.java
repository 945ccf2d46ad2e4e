/*
 * Login flow: it validates the input and connectivity, then posts the credentials together with
 * the tenant constants. When the login is accepted, it stores the returned user data in shared
 * preferences before notifying the listener. The activity shows a busy view from onStart and hides
 * it in onFinished.
 */
package com.valdanix.xmzy.model;

import android.text.TextUtils;

import com.valdanix.common.util.NetUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.listener.OnLoginListener;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.SharePreferUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class User {

    /**
     * 账号密码登录。账号为空、密码为空、无网络时直接回调对应方法；登录成功时保存用户Id、员工Id、
     * 姓名、账号和密码后回调loginSucceed，登录被拒绝时回调loginFailed。
     *
     * @param activity 当前页面
     * @param account  账号
     * @param password 密码
     * @param listener 登录结果回调
     */
    public void login(final BaseActivity activity, final String account, final String password, final OnLoginListener listener) {
        // Checks run in the order account, password, network, and each one ends the call
        // synchronously; an empty account is reported even if the password is also empty.
        if (TextUtils.isEmpty(account)) {
            listener.userIDNull();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            listener.userPasswordNull();
            return;
        }
        if (!NetUtils.isConnected(activity)) {
            listener.NotNetWork();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        HttpSecondUtil.post(Constants.LOGIN, params, new RequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                activity.showRequestView("登录中，请稍等...");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                JSONObject data = jsonObject.optJSONObject("data");
                // A success response without a data object is still treated as a failed login, and
                // nothing is saved.
                if (data == null) {
                    listener.loginFailed();
                    return;
                }
                // optString yields an empty string for a missing key, so absent fields are saved
                // as empty strings.
                SharePreferUtil.saveUserId(activity, data.optString("userId"));
                SharePreferUtil.saveStaffId(activity, data.optString("staffId"));
                SharePreferUtil.saveUserName(activity, data.optString("name"));
                SharePreferUtil.saveUserAccount(activity, account);
                SharePreferUtil.saveUserPassword(activity, password);
                // Called only after all five values are saved, so the listener can read them at
                // once.
                listener.loginSucceed();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                listener.loginFailed();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Hides the busy view whichever result came.
                activity.hideRequestView();
            }
        });
    }
}
