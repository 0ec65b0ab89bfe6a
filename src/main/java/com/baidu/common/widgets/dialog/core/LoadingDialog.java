/*
 * Builds a progress dialog with a message from a string resource; callers show and dismiss it.
 */
package com.baidu.common.widgets.dialog.core;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner with a message.
 */
public class LoadingDialog extends ProgressDialog {
    protected LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context, int messageRes) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(context.getText(messageRes));
        // Indeterminate, so the spinner animates without a progress value.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
