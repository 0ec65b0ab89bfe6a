/*
 * Builds user-page intents through three overloads: with a user ID, with an empty user ID, or with
 * a user ID plus a tab index under "tab". Every overload sets INPUT_USER_ID, so that key is always
 * present. The tab extra exists only when the three-argument form is used.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;

public class UserPageActivityConfig extends IntentConfig {

    public static final String INPUT_USER_ID = "user_id";
    public static final String CURRENT_TAB = "tab";
    public UserPageActivityConfig(Context context) {
        super(context);
    }

    public static UserPageActivityConfig createConfig(Context context, String userId) {
        UserPageActivityConfig config = new UserPageActivityConfig(context);
        config.getIntent().putExtra(INPUT_USER_ID, userId);
        return config;
    }

    public static UserPageActivityConfig createConfig(Context context) {
        UserPageActivityConfig config = new UserPageActivityConfig(context);
        // Puts an empty string instead of omitting the extra, so a reader finds the key present.
        config.getIntent().putExtra(INPUT_USER_ID, "");
        return config;
    }


    public static UserPageActivityConfig createConfig(Context context, String userId, int tab) {
        UserPageActivityConfig config = new UserPageActivityConfig(context);
        Intent intent = config.getIntent();
        intent.putExtra(INPUT_USER_ID, userId);
        // The tab is stored as an unchecked int. The other two overloads leave it absent, so a
        // reader falls back to whatever default it passes.
        intent.putExtra(CURRENT_TAB, tab);
        return config;
    }
}
