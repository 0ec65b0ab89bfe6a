// Stand-in for the device-id SDK (not served): a stable id made from the Android id and the
// package name; it never throws.
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class CommonParam {
    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (androidId == null ? "" : androidId) + "|" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
