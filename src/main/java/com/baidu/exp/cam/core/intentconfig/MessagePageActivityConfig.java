/*
 * IntentConfig subclass that adds no extras; callers use its constructor directly.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class MessagePageActivityConfig extends IntentConfig {

    public MessagePageActivityConfig(Context context) {
        super(context);
    }
}
