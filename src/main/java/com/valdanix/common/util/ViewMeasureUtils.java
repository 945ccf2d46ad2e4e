/*
 * Toggles a view between visible and GONE; unlike INVISIBLE, GONE also frees the space the view
 * took in layout.
 */
package com.valdanix.common.util;

import android.view.View;

/**
 * 视图工具
 */
public class ViewMeasureUtils {

    private ViewMeasureUtils() {
    }

    /**
     * @param isVisible true 显示/false GONE
     */
    public static void initViewVisibilityWithGone(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
