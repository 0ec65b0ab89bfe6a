/*
 * Builds the Intent for a video-filter screen. createConfig creates the config and puts seven
 * extras into its Intent: input path, preview path, duration, challenge id, draft time, video id
 * and title. Values read from another screen's Intent do not carry over, so they must be passed in
 * again here.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;

public class VideoFilterActivityConfig extends IntentConfig {
    public static final String INPUT_PREVIEW_PATH = "preview_path";
    public static final String INPUT_VIDEO_PATH = "video_path";
    public static final String INPUT_DURATION = "duration";
    public static final String INPUT_CHALLENGE_ID = "chanllange_id";
    public static final String INPUT_DRAFT_CREATE_TIME = "draft_creat_time";
    public static final String INPUT_VIDEO_ID = "video_id";
    public static final String INPUT_TITLE = "video_title";

    /**
     * Public here, unlike in the draft config, so a config can also be built directly without any
     * of these extras.
     */
    public VideoFilterActivityConfig(Context context) {
        super(context);
    }

    public static VideoFilterActivityConfig createConfig(Context context,
                                                         String inputVideoPath,
                                                         String previewPath,
                                                         long duration,
                                                         String challengeId,
                                                         long createDraftTime,
                                                         String videoId,
                                                         String skillTitle) {
        final VideoFilterActivityConfig config =
                new VideoFilterActivityConfig(context);
        final Intent intent = config.getIntent();
        intent.putExtra(INPUT_VIDEO_PATH, inputVideoPath);
        intent.putExtra(INPUT_PREVIEW_PATH, previewPath);
        // Duration is a long here and is read with getLongExtra. An int duration passed in, such
        // as the draft screen's, widens automatically.
        intent.putExtra(INPUT_DURATION, duration);
        intent.putExtra(INPUT_CHALLENGE_ID, challengeId);
        intent.putExtra(INPUT_DRAFT_CREATE_TIME, createDraftTime);
        intent.putExtra(INPUT_VIDEO_ID, videoId);
        // The skillTitle parameter is stored under the "video_title" key.
        intent.putExtra(INPUT_TITLE, skillTitle);
        return config;
    }
}
