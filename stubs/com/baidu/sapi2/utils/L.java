// Stand-in for the account SDK's log helper.
package com.baidu.sapi2.utils;

import android.util.Log;

public class L {
    public static void e(Throwable t) {
        Log.e("sapi", "", t);
    }
}
