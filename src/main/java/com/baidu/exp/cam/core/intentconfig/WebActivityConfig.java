/*
 * Builds an Intent carrying a single URL string under the key "url". createConfig sets it, while
 * the public constructor leaves it unset.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;

import com.baidu.common.router.IntentConfig;

public class WebActivityConfig extends IntentConfig {
    public static final String URL = "url";

    public WebActivityConfig(Context context) {
        super(context);
    }

    public static WebActivityConfig createConfig(Context context, String url) {
        final WebActivityConfig config = new WebActivityConfig(context);

        config.getIntent().putExtra(URL, url);

        return config;
    }

}
