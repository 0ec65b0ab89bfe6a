/*
 * Packs the inputs for a video-draft screen into an Intent. createConfig builds a config, puts
 * seven extras into its Intent under the keys declared here, and returns it to the caller. The
 * receiver must read each extra with the same key constant and the matching type.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;

public class VideoDraftActivityConfig extends IntentConfig {
    public static final String INPUT_PREVIEW_IMAGE_PATH = "preview_image_path";
    public static final String INPUT_VIDEO_PATH = "video_path";
    public static final String INPUT_SKILL_TITLE = "skill_title";
    public static final String INPUT_VIDEO_DURATION = "video_duration";
    /**
     * This key string differs from the "challenge_id" used by VideoRecordActivityConfig and
     * VideoSelectActivityConfig, so readers must use this class's constant.
     */
    public static final String INPUT_CHALLENGE_ID = "chanllange_id";
    public static final String INPUT_VIDEO_ID = "video_id";
    public static final String INPUT_DRAFT_CREATE_TIME = "video_create_time";

    /**
     * Private, so instances come only from createConfig and always carry all seven extras.
     */
    private VideoDraftActivityConfig(Context context) {
        super(context);
    }

    public static VideoDraftActivityConfig createConfig(Context context,
                                                        String videoPath,
                                                        String previewImagePath,
                                                        String skillTitle,
                                                        int videoDuration,
                                                        String challengeId,
                                                        String videoId,
                                                        long videoCreateTime) {
        final VideoDraftActivityConfig config =
                new VideoDraftActivityConfig(context);
        final Intent intent = config.getIntent();
        intent.putExtra(INPUT_VIDEO_PATH, videoPath);
        intent.putExtra(INPUT_PREVIEW_IMAGE_PATH, previewImagePath);
        intent.putExtra(INPUT_SKILL_TITLE, skillTitle);
        // Stored as an int, so the receiver needs getIntExtra. VideoFilterActivityConfig stores
        // its duration as a long.
        intent.putExtra(INPUT_VIDEO_DURATION, videoDuration);
        intent.putExtra(INPUT_CHALLENGE_ID, challengeId);
        intent.putExtra(INPUT_VIDEO_ID, videoId);
        // Uses the key "video_create_time", while the filter config stores its draft time under
        // "draft_creat_time".
        intent.putExtra(INPUT_DRAFT_CREATE_TIME, videoCreateTime);
        return config;
    }
}
