// Stand-in for the maker's boot SDK (not served): init is a no-op.
package com.baidu.boot;

import android.app.Application;

public class Bootstrap {
    public static void init(Application application) {
    }
}
