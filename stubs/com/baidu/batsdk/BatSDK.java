// Stand-in for the crash-reporting SDK (not served): every call is a no-op.
package com.baidu.batsdk;

import android.app.Activity;
import android.content.Context;

public class BatSDK {
    public static void setCollectScreenshot(boolean collect) {
    }

    public static void setEnableLog(boolean enable) {
    }

    public static void setChannel(String channel) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setSendPrivacyInformation(boolean send) {
    }

    public static void setAppVersionName(String versionName) {
    }

    /**
     * Here init starts no crash capture, unlike the real SDK, whose init begins crash reporting.
     */
    public static void init(Context context, String appKey) {
    }

    public static void setUsersCustomKV(String key, String value) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void doActivityStart(Activity activity) {
    }

    public static void doActivityStop(Activity activity) {
    }
}
