/*
 * Builds the intent for a video-cutting screen from a file path, a duration, a frame size and a
 * challenge ID.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;

public class VideoCutActivityConfig extends IntentConfig {

    public static final String INPUT_VIDEO_PATH = "video_path";
    public static final String INPUT_VIDEO_DURATION = "video_duration";
    public static final String INPUT_VIDEO_WIDTH = "video_width";
    public static final String INPUT_VIDEO_HEIGHT = "video_height";
    /**
     * The key string is spelled exactly as written. Readers should use this constant rather than
     * retype the key.
     */
    public static final String INPUT_CHALLENGE_ID = "chanllange_id";

    public VideoCutActivityConfig(Context context) {
        super(context);
    }


    /**
     * width and height are stored as ints and challengeId as a string, with no checks on any of
     * them.
     */
    public static VideoCutActivityConfig createConfig(Context context, String vidPath, long duration, int width, int height, String challengeId) {
        VideoCutActivityConfig config = new VideoCutActivityConfig(context);
        Intent intent = config.getIntent();
        intent.putExtra(INPUT_VIDEO_PATH, vidPath);
        // duration is a long, so it is stored as a long extra. It must be read back with
        // getLongExtra; reading it as an int returns the supplied default instead of the value.
        intent.putExtra(INPUT_VIDEO_DURATION, duration);
        intent.putExtra(INPUT_VIDEO_WIDTH, width);
        intent.putExtra(INPUT_VIDEO_HEIGHT, height);
        intent.putExtra(INPUT_CHALLENGE_ID, challengeId);
        return config;
    }

}
