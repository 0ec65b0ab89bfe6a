/*
 * Returns the OS release and device model from Build, with "" in place of an empty value and the
 * model trimmed.
 */
package com.baidu.exp.cam.video.utils;

import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {

    public static String getOsVersion() {
        return TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.trim();
    }

}
