/*
 * Shows short toasts through the application object from CommonBaseApplication, so callers need no
 * context.
 */
package com.baidu.common.widgets.dialog;

import android.widget.Toast;

import com.baidu.common.base.CommonBaseApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {
    public static void show(int resId) {
        // resId is read as a string resource.
        Toast.makeText(CommonBaseApplication.getApp(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message) {
        Toast.makeText(CommonBaseApplication.getApp(), message, Toast.LENGTH_SHORT).show();
    }
}
