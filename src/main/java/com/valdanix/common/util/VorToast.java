/*
 * Shows a short-duration toast with the given text on the given context.
 */
package com.valdanix.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class VorToast {

    private VorToast() {
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
