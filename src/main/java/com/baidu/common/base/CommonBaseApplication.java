/*
 * Keeps a static reference to the running Application, set in onCreate; getApp returns null before
 * that unless setApp was called.
 */
package com.baidu.common.base;

import android.app.Application;

public class CommonBaseApplication extends Application {

    private static Application sApp = null;

    public CommonBaseApplication() {

    }

    public static Application getApp() {
        return sApp;
    }


    public static void setApp(Application app) {
        sApp = app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setApp(this);
    }
}
