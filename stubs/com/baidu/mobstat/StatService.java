// Stand-in for the statistics SDK (not served): every call is a no-op.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAppChannel(Context context, String channel, boolean withSettings) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
