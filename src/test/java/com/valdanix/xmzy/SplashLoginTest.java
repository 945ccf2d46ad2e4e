/*
 * Covers the splash version check and APK download, the refused login attempts, remembered and
 * automatic login, and login without an account. Each test starts screens with Robolectric and
 * reads what they opened through nextStarted, which takes the application's next started activity.
 * opens checks whether that intent targets a given class. Server behaviour is set through the
 * xmzy.server.* system properties, and clearServerOptions removes them after every test so they do
 * not leak into the next one.
 */
package com.valdanix.xmzy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.xmzy.activity.LoginActivity;
import com.valdanix.xmzy.activity.SplashActivity;
import com.valdanix.xmzy.activity.TaskActivity;
import com.valdanix.xmzy.activity.TaskNoAccountActivity;
import com.valdanix.xmzy.service.map.BaiduLocationService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash's version check, login with and without an account.
 */
public class SplashLoginTest extends AppTestBase {

    private final android.app.Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void clearServerOptions() {
        System.clearProperty("xmzy.server.versionCode");
        System.clearProperty("xmzy.server.refuse");
    }

    private Intent nextStarted() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    private static boolean opens(Intent intent, Class<?> type) {
        // A null intent, meaning nothing was started, counts as not opening the type.
        return intent != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** An equal version opens LoginActivity only after about 2 s; a failed check asks to retry. */
    @Test
    public void splashChecksVersion() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The private isCheckVersion flag is read by reflection, so the timing below starts from
        // the end of the version check.
        Field checked = SplashActivity.class.getDeclaredField("isCheckVersion");
        checked.setAccessible(true);
        waitUntil(() -> checked.getBoolean(splash));
        // Nothing has opened at 1900 ms, and LoginActivity has opened 100 ms later. So the splash
        // waits 2000 ms after the check.
        idleFor(1900);
        assertNull(nextStarted());
        idleFor(100);
        assertTrue(opens(nextStarted(), LoginActivity.class));
        assertTrue(splash.isFinishing());
        // Left before the 2 s and back: LoginActivity 2 s after the return.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> checked.getBoolean(left.get()));
        // The splash stays stopped for 2000 ms and nothing opens. After the restart it waits
        // another full 2000 ms before opening LoginActivity.
        left.pause().stop();
        idleFor(2000);
        assertNull(nextStarted());
        left.restart().resume();
        idleFor(2000);
        assertTrue(opens(nextStarted(), LoginActivity.class));

        // With /api/version refused, the splash shows the retry dialog and opens nothing for 2000
        // ms. The property is cleared before the positive click, so the retried check succeeds and
        // LoginActivity opens.
        System.setProperty("xmzy.server.refuse", "/api/version");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务暂不可用 重新下载！", shadowOf(dialog).getMessage().toString());
        idleFor(2000);
        assertNull(nextStarted());
        System.clearProperty("xmzy.server.refuse");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> opens(nextStarted(), LoginActivity.class));
    }

    /** A higher version downloads the APK with progress and opens the installer. */
    @Test
    public void splashDownloadsNewerVersion() throws Exception {
        // The server reports version code 2, which starts the download path instead of opening the
        // login screen.
        System.setProperty("xmzy.server.versionCode", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent it took from nextStarted.
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer gets a content URI from the app's FileProvider authority that points at
        // xmzy.apk.
        assertEquals("com.valdanix.xmzy.FileProvider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/xmzy.apk"));
        ProgressBar progress = splash.findViewById(R.id.pbv_view);
        assertTrue(progress.isShown() && progress.getProgress() == 100);
        assertEquals("下载成功，请主动安装使用", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(splash.isFinishing());
    }

    private LoginActivity login(String account, String password) {
        // Each call builds a fresh LoginActivity and only fills in the two fields; the caller does
        // the click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        return login;
    }

    /** Each refused login shows its hint and stores nobody. */
    @Test
    public void loginOutcomes() throws Exception {
        // The empty-field hints are checked right after the click. The wrong password is waited
        // for, because it needs a server answer.
        login("", "123456").findViewById(R.id.btn_login).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login("admin", "").findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("admin", "000000").findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "请检查用户名或密码".equals(ShadowToast.getTextOfLatestToast()));
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even the right credentials give "请检查网络" at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("admin", "123456").findViewById(R.id.btn_login).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        // After all four refusals the staff id is still empty and no activity has been started.
        assertEquals("", SharePreferUtil.getStaffId(mApp));
        assertNull(nextStarted());
    }

    /** A right login with remember and auto-login opens TaskActivity; the next start logs in by itself. */
    @Test
    public void loginRemembersAndLogsInByItself() throws Exception {
        LoginActivity login = login("admin", "123456");
        // A single click on tv_auto_login is followed by both the remember flag and the auto-login
        // flag being true.
        login.findViewById(R.id.tv_auto_login).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> opens(nextStarted(), TaskActivity.class));
        assertEquals("s001", SharePreferUtil.getStaffId(mApp));
        assertEquals("管理员", SharePreferUtil.getUserName(mApp));
        assertTrue(SharePreferUtil.isRemeberPassward(mApp) && SharePreferUtil.isAutoLogin(mApp));

        // A new login screen comes prefilled with the stored account and opens TaskActivity
        // without a click.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", ((EditText) login.findViewById(R.id.et_user_account)).getText().toString());
        waitUntil(() -> opens(nextStarted(), TaskActivity.class));
    }

    /** Login without an account opens TaskNoAccountActivity, whose location service reports a fix. */
    @Test
    public void loginWithoutAccount() throws Exception {
        // A staff id is stored first, so the assertion below shows that login without an account
        // clears it to "".
        SharePreferUtil.saveStaffId(mApp, "s001");
        LoginActivity login = login("", "");
        login.findViewById(R.id.btn_login_no_account).performClick();
        Intent next = nextStarted();
        assertTrue(opens(next, TaskNoAccountActivity.class));
        assertEquals("", SharePreferUtil.getStaffId(mApp));
        Robolectric.buildActivity(TaskNoAccountActivity.class, next).setup();
        Intent service;
        // Skips the started services, with an empty loop body, until the BaiduLocationService
        // intent is found.
        while ((service = shadowOf(mApp).getNextStartedService()) != null
                && !service.getComponent().getClassName().equals(BaiduLocationService.class.getName())) {
        }
        Robolectric.buildService(BaiduLocationService.class, service).create().startCommand(0, 1);
        waitUntil(() -> Application.getCurrentLatlng() != null);
        // The reported latitude must match 24.4798 to within 1e-6.
        assertEquals(24.4798, Application.getCurrentLatlng().latitude, 1e-6);
        assertTrue(login.isFinishing());
    }
}
