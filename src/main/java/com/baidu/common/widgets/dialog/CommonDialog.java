/*
 * The builder creates the dialog up front and applies each setting to it directly, so create
 * returns that same instance and show displays it. Repeated create or show calls yield the same
 * dialog, and settings made after show change the visible one.
 */
package com.baidu.common.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with up to two buttons.
 */
public class CommonDialog extends AlertDialog {
    /**
     * Protected so that instances come from the builder or from subclasses.
     */
    protected CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final CommonDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new CommonDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageRes) {
            // Resource text is resolved through the builder's context with getText, which keeps
            // any styling spans.
            return setMessage(context.getText(messageRes));
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_POSITIVE, text, listener);
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, text, listener);
        }

        /**
         * Both button kinds route here with AlertDialog's BUTTON_POSITIVE or BUTTON_NEGATIVE. A
         * null listener still shows the button, which then only dismisses the dialog.
         */
        private Builder setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(which, text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Passing true also makes the dialog cancelable, because the platform Dialog does so.
         */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public CommonDialog create() {
            return dialog;
        }

        /**
         * Returns the dialog so that callers can keep it and dismiss it later.
         */
        public CommonDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
