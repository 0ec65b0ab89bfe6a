/*
 * Prepares the Intent for a recording screen with a challenge id and a title. The two factories
 * differ only in whether the caller supplies these values or empty strings are used.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;

public class VideoRecordActivityConfig extends IntentConfig {

    /**
     * Uses "challenge_id", not the "chanllange_id" key used by the draft and filter configs.
     */
    public static final String INPUT_CHALLENGE_ID = "challenge_id";
    public static final String INPUT_CHALLENGE_TITLE = "challenge_title";

    private VideoRecordActivityConfig(Context context) {
        super(context);
    }

    public static VideoRecordActivityConfig createConfig(Context context) {
        final VideoRecordActivityConfig config =
                new VideoRecordActivityConfig(context);

        final Intent intent = config.getIntent();
        // The no-argument variant puts empty strings, so both extras are present and reads return
        // a string rather than a missing key.
        intent.putExtra(INPUT_CHALLENGE_ID, "");
        intent.putExtra(INPUT_CHALLENGE_TITLE, "");

        return config;
    }

    public static VideoRecordActivityConfig createConfig(Context context,
                                                         String challengeId, String challengeTitle) {

        final VideoRecordActivityConfig config =
                new VideoRecordActivityConfig(context);

        final Intent intent = config.getIntent();
        // Values are stored as given, so a null id here gives a null extra instead of the empty
        // string set above.
        intent.putExtra(INPUT_CHALLENGE_ID, challengeId);
        intent.putExtra(INPUT_CHALLENGE_TITLE, challengeTitle);

        return config;
    }
}
