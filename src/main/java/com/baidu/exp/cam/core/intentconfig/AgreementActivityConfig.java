/*
 * Builds the intent for an agreement screen, putting the chosen agreement type under the "type"
 * key.
 */
package com.baidu.exp.cam.core.intentconfig;

import android.content.Context;
import android.content.Intent;

import com.baidu.common.router.IntentConfig;

public class AgreementActivityConfig extends IntentConfig {

    public AgreementActivityConfig(Context context) {
        super(context);
    }

    public static final int TYPE_USER_RULE = 0;
    public static final int TYPE_COMMUNITY_RULE = 1;

    public static final String INPUT_TYPE = "type";

    /**
     * @param type    {@link #TYPE_USER_RULE}
     */
    public static AgreementActivityConfig createConfig(Context context, int type) {
        AgreementActivityConfig config = new AgreementActivityConfig(context);
        Intent intent = config.getIntent();
        // Any int is stored without a check. TYPE_USER_RULE (0) and TYPE_COMMUNITY_RULE (1) are
        // the only values defined here.
        intent.putExtra(INPUT_TYPE, type);
        return config;
    }
}
