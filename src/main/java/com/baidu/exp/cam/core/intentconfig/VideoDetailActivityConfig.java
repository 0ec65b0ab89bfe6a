/*
 * Builds video-detail intents keyed by video ID, optionally with a boolean under the "comment"
 * key.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;

public class VideoDetailActivityConfig extends IntentConfig {

    public static final String INPUT_VIDEO_ID = "video_id";
    public static final String INPUT_VIDEO_COMMENT  = "comment";

    public VideoDetailActivityConfig(Context context) {
        super(context);
    }


    /**
     * Leaves the comment extra absent, so a reader gets the default it passes to getBooleanExtra.
     */
    public static VideoDetailActivityConfig createConfig(Context context, String vid) {
        VideoDetailActivityConfig config = new VideoDetailActivityConfig(context);
        config.getIntent().putExtra(INPUT_VIDEO_ID, vid);
        return config;
    }

    public static VideoDetailActivityConfig createConfig(Context context, String vid, boolean comment) {
        VideoDetailActivityConfig config = new VideoDetailActivityConfig(context);
        Intent intent = config.getIntent();
        intent.putExtra(INPUT_VIDEO_ID, vid);
        // Stores the flag even when false, so the key is present in every config built by this
        // overload.
        intent.putExtra(INPUT_VIDEO_COMMENT, comment);
        return config;
    }
}
