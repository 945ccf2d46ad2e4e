/*
 * Base activity that builds its own screen: a vertical layout with a fixed-height title bar on top
 * and the subclass's content layout filling the rest. Every created instance sits in a static list
 * until it is destroyed, and exitApp uses that list to finish them all. It also offers a lazily
 * built, non-cancelable loading dialog, a toast helper and class-based startActivity shortcuts.
 */
package com.valdanix.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.common.library.R;
import com.valdanix.common.listener.CnActionBarListener;
import com.valdanix.common.util.VorToast;
import com.valdanix.common.view.CnActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类：标题栏在上，getContentViewById()的布局在下。
 * 记录所有打开的界面，exitApp时全部结束
 */
public class CnBaseActivity extends Activity {

    /**
     * 当前打开的界面，按打开顺序
     */
    private static final List<Activity> mActivityList = new ArrayList<>();

    protected Context mContext;
    protected CnActionBar mActionBar;
    protected AlertDialog mAlertDialog;
    private Dialog mRequestDialog;
    private TextView mTvRequestMessage;

    /**
     * 内容布局id，0表示没有内容布局
     */
    public int getContentViewById() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivityList.add(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mActionBar = new CnActionBar(this);
        root.addView(mActionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.cn_actionbar_height)));
        FrameLayout content = new FrameLayout(this);
        // Height 0 with weight 1 makes the content frame take all the height left below the title
        // bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // With the default id 0 nothing is inflated and the content frame stays empty.
        if (getContentViewById() != 0) {
            LayoutInflater.from(this).inflate(getContentViewById(), content, true);
        }
        setContentView(root);
        // Runs last, once the bar is in the view tree; subclasses that call super get the default
        // finishing listener and may then replace it.
        initActionBar(mActionBar);
    }

    /**
     * 初始化标题栏，子类重写时先调用super。默认左侧按钮返回
     */
    protected void initActionBar(CnActionBar actionBar) {
        actionBar.setListener(new DefaultActionBarListener());
    }

    /**
     * 默认的标题栏监听：左侧按钮结束当前界面
     */
    public class DefaultActionBarListener extends CnActionBarListener {
        /**
         * The listener is an inner, non-static class, so finish() here acts on the enclosing
         * activity.
         */
        @Override
        public void clickLeft(View v) {
            finish();
        }
    }

    public void showToast(String message) {
        VorToast.showShort(this, message);
    }

    /**
     * 显示模态的加载框
     *
     * @param message 提示文字
     */
    public void showRequestView(String message) {
        // The dialog and its message view are built once and reused; later calls only change the
        // text.
        if (mRequestDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.cn_view_loading, null);
            mTvRequestMessage = view.findViewById(R.id.cn_tv_loading_message);
            mRequestDialog = new Dialog(this);
            mRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mRequestDialog.setContentView(view);
            mRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mRequestDialog.setCancelable(false);
        }
        mTvRequestMessage.setText(message);
        // Skips showing while the activity is finishing, and avoids a second show when the dialog
        // is already visible.
        if (!isFinishing() && !mRequestDialog.isShowing()) {
            mRequestDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void hideRequestView() {
        if (mRequestDialog != null && mRequestDialog.isShowing()) {
            mRequestDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 携带一个字符串参数打开界面
     */
    public void startActivity(Class<?> cls, String key, String value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * 退出应用：结束所有打开的界面
     */
    public void exitApp() {
        // Iterates over a copy, so the loop is unaffected if the list changes while activities
        // finish.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        // onDestroy still calls remove later for each finished activity, which is then a no-op on
        // the cleared list.
        mActivityList.clear();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the loading dialog's window from outliving the activity.
        hideRequestView();
        mActivityList.remove(this);
        super.onDestroy();
    }
}
