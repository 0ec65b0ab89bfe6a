// Stand-in for the log upload library (not served): the device and app fields of the stat URL.
package com.baidu.common.klog.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

public class ClientInfo {
    private static final ClientInfo INSTANCE = new ClientInfo();
    Context context;
    public int version;
    public String operator = "";
    public String sign = "";
    public String machineCode = Build.MODEL;
    public String channel = "";
    public String systemVersion = Build.VERSION.RELEASE;
    public String appVersion = "";
    public String deviceId = "";

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void init(Context context, String sign, String channel) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.sign = sign;
        this.channel = channel;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
            appVersion = String.valueOf(info.versionName);
        } catch (Exception e) {
            appVersion = "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId == null ? "" : androidId;
    }
}
