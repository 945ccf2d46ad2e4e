/*
 * Shows the launch screen, asks the server whether a newer app version exists, then either moves
 * on to the login screen or downloads the new package and hands it to the installer. Two flags
 * gate the move to login: a two-second timer posted in onStart sets isUpTime, and a version check
 * that finds nothing newer sets isCheckVersion. Each path then calls startActivity(), so whichever
 * finishes second performs the switch. When a newer version is found, isCheckVersion stays false,
 * and the screen leaves through openFile instead. A failed check or download opens a dialog that
 * cannot be dismissed, and its confirm button retries that same step.
 */
package com.valdanix.xmzy.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valdanix.common.entity.DownLoadInfo;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.AppUtils;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.view.ProgressBarView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashActivity extends BaseActivity{

    /**
     * Main-thread handler for the splash delay; onStop clears every pending callback on it.
     */
    Handler handler = new Handler();
    /**
     * Set only by the timer posted in onStart, once 2000 ms have passed since the most recent
     * start.
     */
    private boolean isUpTime;
    /**
     * Set only when the server reports no newer version. onCreate resets it to false before
     * sending the check.
     */
    private boolean isCheckVersion;
    /**
     * Time of the last back press that showed the exit hint, in milliseconds; 0 means no press
     * yet.
     */
    private long firstTime = 0;
    private ProgressBarView pbv_view;
    private TextView tv_version;
    /**
     * Version data parsed from the check response. startDownload reads the file name and url from
     * it, so it must be set before the first download and before any retry.
     */
    private DownLoadInfo mDownLoadInfo;

    @Override
    public int getContentViewById() {
        return R.layout.splash_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setVisibility(View.GONE);
        initView();
        isCheckVersion = false;
        // Runs after initView because the request first writes its status into tv_version.
        reqGetVersionInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted again on each start, as onStop removes it.
        handler.postDelayed(new Runnable() {
            public void run() {
                isUpTime = true;
                // Does nothing yet if the version check is still pending; the check's success
                // branch calls it again.
                startActivity();
            }
        }, 2000);
    }

    private void initView() {
        pbv_view = findViewById(R.id.pbv_view);
        tv_version = findViewById(R.id.tv_version);
    }

    /**
     * Both flags must be true, so a single call from the timer or from the version callback is not
     * enough on its own. For example, if the check succeeds at 800 ms, that call returns without
     * effect, and the timer's call at 2000 ms opens login and finishes this screen.
     */
    private synchronized void startActivity(){
        if (isCheckVersion && isUpTime){
            startActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Exit needs two back presses within 2000 ms. A press at 10000 with firstTime 0
                // gives a gap of 10000, so the hint is shown and firstTime becomes 10000; a press
                // at 11500 gives 1500 and exits.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(SplashActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    status = true;
                } else {
                    exitApp();
                    status = super.onKeyDown(keyCode, event);
                }

                break;

            default:
                status = super.onKeyDown(keyCode, event);
                break;
        }

        return status;
    }

    /**
     * 请求网络获取最新的版本
     */
    private void reqGetVersionInfo() {
        tv_version.setText("正在同步更新");
        Map<String, Object> params = new HashMap<>();
        params.put("appCode", Constants.APP_CODE);
        params.put("tenantCode",Constants.TenantCode);
        params.put("tenantId",Constants.TenantId);

        HttpSecondUtil.post(Constants.GET_VERSION_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only a strictly greater server versionCode starts a download. Against installed
                // version 11, a value of 12 downloads; 11, or a response without data, goes on to
                // login.
                if (response.optJSONObject("data") != null && (response.optJSONObject("data").optInt("versionCode") > AppUtils.getVersionCode(mContext))) {
                    mDownLoadInfo = new Gson().fromJson(response.optJSONObject("data").toString(), DownLoadInfo.class);
                    startDownload();
                } else {
                    isCheckVersion = true;
                    startActivity();
                }
            }

            @Override
            public void onFailed(int status, String error) {
                super.onFailed(status, error);
                // The dialog's confirm resends the whole request, so the screen stays here until a
                // check succeeds.
                showCheckVersionDialog(error);
            }
        });
    }

    /**
     * 开始apk更新
     */
    private void startDownload() {
        String dir = FileUtils.getFileDir();
        // The file name comes from the server response and is placed directly under the download
        // directory.
        String target = dir + File.separator + mDownLoadInfo.getApkName();
        // The name is used only if its canonical path stays below the download directory. A name
        // such as "../x.apk" resolves outside it, so the download is refused and the retry dialog
        // is shown.
        if (!isInsideDir(dir + File.separator, target)) {
            tv_version.setText("下载失败，请重新下载");
            showDownLoadDialog();
            return;
        }
        pbv_view.setVisibility(View.VISIBLE);
        tv_version.setText("正在下载中...");
        // Every attempt, including each retry, builds its own executor with a pool size of 2.
        Executor executor = new PriorityExecutor(2, true);
        RequestParams params = new RequestParams(mDownLoadInfo.url);
        params.setAutoResume(true);//设置是否在下载是自动断点续传
        params.setAutoRename(false);//设置是否根据头信息自动命名文件
        params.setSaveFilePath(target);
        params.setExecutor(executor);//自定义线程池
        params.setCancelFast(true);//是否可以被立即停止.
        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                VorLog.i("wrx1342---onWaiting---");
            }

            @Override
            public void onStarted() {
                VorLog.i("wrx1342---onStarted---");
            }

            @Override
            public void onLoading(final long total, final long current, boolean isDownloading) {
                VorLog.i("wrx1342total = " + total);
                VorLog.i("wrx1342current = " + current);
                VorLog.i("wrx1342isDownloading = " + isDownloading);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is computed only for a positive total, which avoids a division
                        // by zero. The multiply happens in long before the divide: 512 of 2048
                        // bytes gives 51200 / 2048 = 25 percent.
                        if (total > 0) {
                            pbv_view.setProgress((int) ((current * 100) / total));
                        }
                    }
                });

            }

            @Override
            public void onSuccess(File result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_version.setText("下载成功，请主动安装使用");
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbv_view.setProgress(100);
                    }
                });
                // openFile starts the installer and finishes this screen, so login is never
                // reached after a download.
                openFile(SplashActivity.this, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Confirming the retry dialog calls startDownload again with the same
                // mDownLoadInfo, so the url and target path stay the same.
                showDownLoadDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_version.setText("下载失败，请重新下载");
                    }
                });
                VorLog.i("wrx1342---onError---" + ex.getMessage());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                VorLog.i("wrx1342---onCancelled---");
            }

            @Override
            public void onFinished() {
                VorLog.i("wrx1342---onFinished---");
            }
        });
    }

    /**
     * Returns true only when the canonical form of path lies strictly below dir. Canonical
     * resolution removes "." and ".." and follows symbolic links. The walk starts at the file's
     * parent, so a path equal to dir itself returns false. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            File base = new File(dir).getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            for (File p = file.getParentFile(); p != null; p = p.getParentFile()) {
                if (p.equals(base)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 重新下载
     */
    private synchronized void showDownLoadDialog() {
        // The dialog cannot be cancelled, so the only way on from a failed download is to confirm,
        // which restarts startDownload.
        mAlertDialog = CnDialogFactory.createSimpleConfirmDialog(mContext,
                "下载失败，是否重新下载！",
                new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String content) {
                        startDownload();
                    }
                });
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
    }


    /**
     * Opens the file with ACTION_VIEW and the Android package MIME type, then finishes the passed
     * activity.
     */
    public static void openFile(Activity context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判读版本是否在7.0以上
            Uri uri = FileProvider.getUriForFile(context, "com.valdanix.xmzy.FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        context.finish();
    }

    /**
     * 检查更新失败 提醒用户
     */
    private synchronized void showCheckVersionDialog(String errMsg) {
        // Puts the failed request's error text in front of the retry prompt; confirming reruns
        // reqGetVersionInfo.
        mAlertDialog = CnDialogFactory.createSimpleConfirmDialog(mContext,
                errMsg + " 重新下载！",
                new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String content) {
                        reqGetVersionInfo();
                    }
                });
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
    }

    @Override
    protected void onStop() {
        // Removes the pending splash timer so it cannot fire while the screen is stopped. onStart
        // posts a fresh one, which restarts the full 2000 ms.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
