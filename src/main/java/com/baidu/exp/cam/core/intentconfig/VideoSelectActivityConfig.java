/*
 * Builds an Intent for a selection screen that carries only a challenge id, under the
 * "challenge_id" key. The private constructor forces callers through createConfig, so every
 * instance has the extra set, even when its value is null.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class VideoSelectActivityConfig extends IntentConfig {
    public static final String INPUT_CHALLENGE_ID = "challenge_id";

    private VideoSelectActivityConfig(Context context) {
        super(context);
    }

    public static VideoSelectActivityConfig createConfig(Context context,
                                                         String challengeId) {
        final VideoSelectActivityConfig config =
                new VideoSelectActivityConfig(context);
        config.getIntent().putExtra(INPUT_CHALLENGE_ID, challengeId);
        return config;
    }
}
