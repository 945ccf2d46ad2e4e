/*
 * Login screen acting as the ILoginView for a LoginManage presenter, which reads the credentials
 * through getUserID and getUserPassword, reports messages through showHint and opens the main
 * screen by calling skip. The remember-password and auto-login flags come from preferences in
 * initData, are flipped by taps, and are written back only in skip. A remembered account fills
 * both fields, and with auto-login also set, login runs by itself once the presenter exists. The
 * no-account button clears the stored ids and opens a separate task screen. Pressing back twice
 * within two seconds exits the app.
 */
package com.valdanix.xmzy.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.presenter.LoginManage;
import com.valdanix.xmzy.view.ILoginView;

/**
 * Description:登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    //版本
    private TextView tv_version_code;
    //保存密码按钮
    private TextView tv_remember_pwd;
    //自动登录按钮
    private TextView tv_auto_login;

    //根据账户名密码登录按钮
    private TextView btn_login;
    //无账户名登录按钮
    private TextView btn_login_no_account;
    private EditText userNumber;
    private EditText userPassword;
    // 用于保存上次按键的毫秒数，以方便后续计算时间间隔  
    private long firstTime = 0;

    /**
     * Created anew in every onResume and given a null view in onStop; it is still null while
     * onCreate runs.
     */
    private LoginManage loginManage;

    /**
     * On-screen checkbox states, kept apart from the stored preferences until skip saves them.
     */
    private boolean isRememberPwd;
    private boolean isAutoLogin;

    /**
     * 账号输入框
     */
    private EditText et_user_account;
    /**
     * 密码输入框
     */
    private EditText et_user_password;
    private Button login;

    @Override
    public int getContentViewById() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        monitor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginManage = new LoginManage(this);
    }

    /**
     * 按钮监听
     */
    private void monitor() {
        btn_login.setOnClickListener(this);
        btn_login_no_account.setOnClickListener(this);
        tv_remember_pwd.setOnClickListener(this);
        tv_auto_login.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mActionBar.setVisibility(View.GONE);
        tv_version_code.setText("技术支持：Example Software Co.");
        isRememberPwd = SharePreferUtil.isRemeberPassward(this);
        isAutoLogin = SharePreferUtil.isAutoLogin(this);

        checkRememberImg();
        checkAutoLoginImg();
        if (SharePreferUtil.isRemeberPassward(this)) {
            et_user_account.setText(SharePreferUtil.getUserAccount(mContext));
            et_user_password.setText(SharePreferUtil.getUserPassword(mContext));
            isRememberPwd = true;
            checkRememberImg();

            // Auto-login also needs a stored user id that is not empty. loginNoAccount stores an
            // empty id, so a no-account session never logs in automatically.
            if (SharePreferUtil.isAutoLogin(mContext) && !TextUtils.equals(SharePreferUtil.getUserId(mContext), "")) {
                isAutoLogin = true;
                checkAutoLoginImg();
                // Posted rather than called here because loginManage is only assigned in onResume,
                // which runs after onCreate. The null check skips the login if it is still unset.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loginManage != null) {
                            loginManage.login();
                        }
                    }
                });
            }
        }
    }

    private void checkAutoLoginImg() {
        if (isAutoLogin) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_selected);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; the same holds in checkRememberImg.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_auto_login.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_not_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_auto_login.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void checkRememberImg() {
        if (isRememberPwd) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_remember_pwd.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_not_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_remember_pwd.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_version_code = findViewById(R.id.tv_version_code);
        tv_remember_pwd = findViewById(R.id.tv_remember_pwd);
        tv_auto_login = findViewById(R.id.tv_auto_login);

        btn_login = findViewById(R.id.btn_login);
        btn_login_no_account = findViewById(R.id.btn_login_no_account);

        et_user_account = findViewById(R.id.et_user_account);
        et_user_password = findViewById(R.id.et_user_password);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_remember_pwd:
                // Taps only change the on-screen flag and icon; nothing is saved until skip.
                isRememberPwd = !isRememberPwd;
                checkRememberImg();
                break;
            case R.id.tv_auto_login:
                isAutoLogin = !isAutoLogin;
                checkAutoLoginImg();
                break;

            //普通登录
            case R.id.btn_login:
                // Uses the presenter built in onResume; it reads the account and password back
                // through the getters below.
                loginManage.login();
                break;
            //免账户登录
            case R.id.btn_login_no_account:
                loginNoAccount();
                break;
            default:
                break;
        }
    }

    @Override
    public String getUserID() {
        // Both credentials are trimmed, so leading or trailing spaces typed in the fields are not
        // passed on.
        return et_user_account.getText().toString().trim();
    }

    @Override
    public String getUserPassword() {
        return et_user_password.getText().toString().trim();
    }

    @Override
    public void showHint(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void skip() {
        // Persists the flags chosen on screen before leaving, so the next launch of initData sees
        // them.
        SharePreferUtil.saveRemeberPassward(LoginActivity.this, isRememberPwd);
        SharePreferUtil.saveAutoLogin(LoginActivity.this, isAutoLogin);
        startActivity(new Intent(this, TaskActivity.class));
        finish();
    }

    /**
     * 免账号登录
     */
    private void loginNoAccount() {
        // Clearing both ids also rules out auto-login on the next start, since initData checks the
        // stored user id.
        SharePreferUtil.saveUserId(mContext, "");
        SharePreferUtil.saveStaffId(mContext, "");
        startActivity(new Intent(this, TaskNoAccountActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        // Clears the presenter's view reference while the screen is stopped; returning to it runs
        // onResume, which builds a new presenter.
        loginManage.setLoginView(null);
        super.onStop();
    }

    /**
     * 监听Back按钮  
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // The first press, or one more than 2000 ms after the last recorded press, shows
                // the toast, records its time and consumes the event. For example, presses at 0
                // and 1500 ms exit, while presses at 0 and 2500 ms show the toast twice.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    exitApp();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
