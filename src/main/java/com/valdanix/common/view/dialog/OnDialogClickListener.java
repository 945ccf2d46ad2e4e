package com.valdanix.common.view.dialog;

/**
 * 对话框按钮的点击监听，按需重写
 */
public abstract class OnDialogClickListener {

    /**
     * 确认按钮点击
     *
     * @param content 对话框的提示文字（自定义视图的对话框为""）
     */
    public void onConfirmClick(String content) {
    }

    /**
     * 取消按钮点击
     */
    public void onCancelClick() {
    }
}
