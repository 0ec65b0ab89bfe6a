/*
 * Collects the items and a click listener, then builds a platform list dialog in create; each
 * create call makes a new dialog.
 */
package com.baidu.common.widgets.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog listing items; a tap reports the item's index.
 */
public class ItemListDialog {
    public static class Builder {
        private final Context context;
        private String[] items;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setOnItemClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            // The listener receives the dialog and the tapped index into items, and a tap also
            // dismisses the dialog.
            return new AlertDialog.Builder(context).setItems(items, listener).create();
        }
    }
}
