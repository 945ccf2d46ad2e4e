/*
 * Title bar view inflated from a library layout with three text views: the left and right ones act
 * as buttons sharing one onClick, and the middle one shows the title. Clicks go to a
 * CnActionBarListener; without a listener, only the left button acts. CnBaseActivity creates the
 * bar in code through the one-argument constructor and always sets a listener, so the finishing
 * fallback applies only where the bar is used without one, such as when placed in XML.
 */
package com.valdanix.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.common.library.R;
import com.valdanix.common.listener.CnActionBarListener;

/**
 * 标题栏：左侧返回按钮、居中标题、右侧文字或图标按钮。
 * 未设置监听时，左侧按钮结束所在的Activity
 */
public class CnActionBar extends RelativeLayout implements View.OnClickListener {

    private TextView mTvLeft;
    private TextView mTvTitle;
    private TextView mTvRight;
    private CnActionBarListener mListener;

    public CnActionBar(Context context) {
        this(context, null);
    }

    public CnActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this RelativeLayout, which is why
        // findViewById below finds them on this view.
        LayoutInflater.from(context).inflate(R.layout.cn_view_action_bar, this, true);
        setBackgroundColor(getResources().getColor(R.color.cn_actionbar_bg_color));
        // The minimum height uses the same dimen that CnBaseActivity gives the bar as its layout
        // height.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.cn_actionbar_height));
        mTvLeft = findViewById(R.id.cn_tv_action_left);
        mTvTitle = findViewById(R.id.cn_tv_action_title);
        mTvRight = findViewById(R.id.cn_tv_action_right);
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 设置右侧按钮文字，""时按钮仍可点击
     */
    public void setRightText(String text) {
        mTvRight.setText(text);
    }

    /**
     * 设置右侧按钮图标
     *
     * @param resId 图片资源id
     */
    public void setRightBtnDrawable(int resId) {
        // resId goes in the left slot, so the icon sits before any right-button text; 0 removes
        // it.
        mTvRight.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * 左侧按钮是否显示
     */
    public void setLeftBtnVisibility(boolean visible) {
        mTvLeft.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 右侧按钮是否显示
     */
    public void setRightBtnVisibility(boolean visible) {
        mTvRight.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置左右按钮的监听
     */
    public void setListener(CnActionBarListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Identity check on the clicked view; any other click, which can only come from the right
        // button, goes to clickRight.
        if (v == mTvLeft) {
            if (mListener != null) {
                mListener.clickLeft(v);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (mListener != null) {
            mListener.clickRight(v);
        }
    }
}
