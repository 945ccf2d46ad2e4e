/*
 * All public methods route into the private create, using the fixed default title and button words
 * where the caller gives none; they differ only in which of message, custom view, confirm text and
 * cancel text are set. The returned dialog is already showing, so callers keep it only to dismiss
 * or inspect it.
 */
package com.valdanix.common.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.valdanix.common.view.dialog.OnDialogClickListener;

/**
 * 对话框工厂：每个方法显示对话框并返回它。
 * 按钮文字为空时不显示该按钮；按钮回调OnDialogClickListener（可为null）后对话框关闭
 */
public class CnDialogFactory {

    private static final String TITLE = "提示";
    private static final String CONFIRM = "确定";
    private static final String CANCEL = "取消";

    private CnDialogFactory() {
    }

    /**
     * 只有确定按钮的提示框
     */
    public static AlertDialog createSimpleConfirmDialog(Context context, String message, OnDialogClickListener listener) {
        // Passing "" as the cancel text is what leaves this dialog with a single button.
        return create(context, TITLE, message, null, CONFIRM, "", listener);
    }

    /**
     * 只有确认按钮的提示框
     *
     * @param title       标题
     * @param confirmText 确认按钮文字
     * @param message     提示文字
     */
    public static AlertDialog createSimpleConfirmDialog(Context context, String title, String confirmText, String message,
                                                        OnDialogClickListener listener) {
        // The parameter order here is title, confirmText, message, while create takes the message
        // before the button texts.
        return create(context, title, message, null, confirmText, "", listener);
    }

    /**
     * 有确定、取消按钮的提示框
     */
    public static AlertDialog createSimpleDialog(Context context, String message, OnDialogClickListener listener) {
        return create(context, TITLE, message, null, CONFIRM, CANCEL, listener);
    }

    /**
     * 自定义视图的对话框，只有取消按钮
     *
     * @param cancelText 取消按钮文字，空时没有按钮
     */
    public static AlertDialog createCustomDialog(Context context, String title, String cancelText, View view,
                                                 OnDialogClickListener listener) {
        // An empty confirm text drops the positive button, so only cancel is shown, and only when
        // cancelText is non-empty.
        return create(context, title, null, view, "", cancelText, listener);
    }

    /**
     * 自定义视图的对话框
     *
     * @param confirmText 确认按钮文字，空时没有该按钮
     * @param cancelText  取消按钮文字，空时没有该按钮
     */
    public static AlertDialog createDialogByView(Context context, String title, String confirmText, String cancelText,
                                                 View view, OnDialogClickListener listener) {
        return create(context, title, null, view, confirmText, cancelText, listener);
    }

    private static AlertDialog create(Context context, String title, final String message, View view, String confirmText,
                                      String cancelText, final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        // A custom view takes precedence, so the message is never set when a view is given.
        if (view != null) {
            builder.setView(view);
        } else {
            builder.setMessage(message);
        }
        if (confirmText != null && confirmText.length() > 0) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // Confirm reports the dialog's message, or "" for view-based dialogs whose
                        // message is null, so the listener never receives null.
                        listener.onConfirmClick(message == null ? "" : message);
                    }
                }
            });
        }
        if (cancelText != null && cancelText.length() > 0) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Shown before returning, so callers need not call show themselves.
        dialog.show();
        return dialog;
    }
}
