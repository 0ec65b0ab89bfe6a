/*
 * IntentConfig subclass that adds no extras; callers use its constructor directly.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class AboutActivityConfig extends IntentConfig {

    public AboutActivityConfig(Context context) {
        super(context);
    }
}
