/*
 * IntentConfig subclass whose factory adds no extras.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class SplashActivityConfig extends IntentConfig {

    public SplashActivityConfig(Context context) {
        super(context);
    }

    /**
     * The declared return type is the base IntentConfig, so callers need a cast to reach subclass
     * members.
     */
    public static IntentConfig createConfig(Context context) {
        return new SplashActivityConfig(context);
    }
}
