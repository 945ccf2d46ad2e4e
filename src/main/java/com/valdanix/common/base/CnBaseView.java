/*
 * Base for composite views: the constructor reads attributes, inflates the subclass's layout
 * directly into this FrameLayout and passes the result to initView. getContentViewId is also
 * called during super construction, so it must return a constant rather than read a subclass
 * field.
 */
package com.valdanix.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 布局控件的基类：构造时先读取属性（initParams），再把getContentViewId的布局加载到本控件中（initView）。
 * 这两个方法在子类的字段初始化之前执行。
 */
public abstract class CnBaseView extends FrameLayout {
    protected Context mContext;

    public CnBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initParams(attrs);
        initView(View.inflate(context, getContentViewId(), this));
    }

    /**
     * 获取控件布局id
     */
    protected abstract int getContentViewId();

    /**
     * 初始化控件
     *
     * @param rootView 本控件
     */
    protected void initView(View rootView) {
    }

    /**
     * 读取xml属性
     */
    public void initParams(AttributeSet attrs) {
    }
}
