/*
 * ViewPager that swallows any IllegalArgumentException thrown while it handles touch events. The
 * event is then reported as not intercepted or not consumed instead of crashing, and both touch
 * entry points wrap the superclass call the same way.
 */
package com.valdanix.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持多点触控的ViewPager：多指操作（如缩放图片）时ViewPager可能抛出的IllegalArgumentException被忽略
 */
public class MultipleTouchViewPager extends ViewPager {

    public MultipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false lets the child keep the gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
