/*
 * IntentConfig subclass whose factory wraps the constructor and adds no extras.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class AppGuideActivityConfig extends IntentConfig {

    public AppGuideActivityConfig(Context context) {
        super(context);
    }

    public static AppGuideActivityConfig createConfig(Context context) {
        return new AppGuideActivityConfig(context);
    }
}
