/*
 * Base for hand-drawn views: the constructor reads XML attributes and then sets up paints, and
 * each measure pass takes the largest size the parent allows, lets the subclass shrink it, and
 * reports it. Both abstract hooks run inside super construction, before a subclass's own field
 * initializers, so values they assign to initialized fields are overwritten afterwards.
 */
package com.valdanix.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自绘控件的基类：构造时先读取属性（initParams），再初始化画笔（initPaint）
 */
public abstract class BaseView extends View {
    protected Context mContext;
    /**
     * 测量时可用的最大宽高
     */
    protected int mMaxWidth, mMaxHeight;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initParams(attrs);
        initPaint();
    }

    /**
     * 读取xml属性
     */
    public abstract void initParams(AttributeSet attrs);

    /**
     * 初始化画笔
     */
    public abstract void initPaint();

    /**
     * 按内容调整默认大小（可减小mMaxWidth、mMaxHeight）
     */
    protected void changeDefaultSize() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMaxWidth = getMaxSize(widthMeasureSpec);
        mMaxHeight = getMaxSize(heightMeasureSpec);
        // Runs after both limits are known, so the subclass can lower them to its content size
        // before they are reported.
        changeDefaultSize();
        setMeasuredDimension(mMaxWidth, mMaxHeight);
    }

    /**
     * An unbounded spec becomes Integer.MAX_VALUE; EXACTLY and AT_MOST both yield the spec size,
     * e.g. AT_MOST 600 gives 600 unless changeDefaultSize lowers it.
     */
    private int getMaxSize(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(measureSpec);
    }

    /**
     * 根据资源id获取颜色值
     */
    public int getResColorById(int colorId) {
        return getResources().getColor(colorId);
    }
}
