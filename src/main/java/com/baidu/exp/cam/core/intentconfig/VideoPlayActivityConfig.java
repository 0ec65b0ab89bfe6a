/*
 * Builds an Intent that carries one video path, read back under INPUT_VIDEO_PATH.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class VideoPlayActivityConfig extends IntentConfig {
    public static final String INPUT_VIDEO_PATH = "video_path";

    public VideoPlayActivityConfig(Context context) {
        super(context);
    }

    /**
     * Creates the config and sets videoPath on its Intent in one step. The public constructor
     * still allows a config without the path.
     */
    public static VideoPlayActivityConfig createConfig(Context context,
                                                       String videoPath) {
        final VideoPlayActivityConfig config =
                new VideoPlayActivityConfig(context);
        config.getIntent().putExtra(INPUT_VIDEO_PATH, videoPath);
        return config;
    }
}
