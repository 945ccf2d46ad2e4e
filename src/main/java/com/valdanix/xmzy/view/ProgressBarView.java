/*
 * A ProgressBar built from layout attributes but forced into the platform horizontal style.
 */
package com.valdanix.xmzy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，进度0到100
 */
public class ProgressBarView extends ProgressBar {

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
