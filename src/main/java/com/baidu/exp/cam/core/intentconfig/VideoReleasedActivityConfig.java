/*
 * Passes only the context to IntentConfig; it adds no extras and has no factory.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class VideoReleasedActivityConfig extends IntentConfig {

    public VideoReleasedActivityConfig(Context context) {
        super(context);
    }
}
