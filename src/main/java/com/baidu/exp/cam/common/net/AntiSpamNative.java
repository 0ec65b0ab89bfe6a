/*
 * Declares native entry points of the anti_spam library, loaded once when the class initializes.
 */
package com.baidu.exp.cam.common.net;

import android.content.Context;

public class AntiSpamNative {
    static {
        // Any load Error is caught, so the class still initializes and a missing library shows
        // only when a native method is called.
        try {
            System.loadLibrary("anti_spam");
        } catch (Error e) {
        }
    }

    public static synchronized native String nativeGetSign(String api, String content);

    public static synchronized native String nativeInitAntispam(Context context, String bdid, String appVersion);

    public static synchronized native boolean nativeSetToken(Context context, String token,
            String androidId, String tel, String appVersion);
}
