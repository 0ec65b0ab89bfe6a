/*
 * Checks that the agreement screen, opened through its intent config with the community-rule type,
 * asks its WebView for the matching page under the configured host and shows the rule's title.
 * There is no server rule here, so only the requested URL is checked, not any loaded content.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.AgreementActivityConfig;
import com.baidu.exp.cam.core.support.ExpCamConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Test
    public void loadsThePageForItsType() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, AgreementActivityConfig
                .createConfig(RuntimeEnvironment.getApplication(), AgreementActivityConfig.TYPE_COMMUNITY_RULE)
                .getIntent()).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.web);
        // Robolectric's WebView loads nothing; its shadow only records the last URL asked for.
        assertEquals(ExpCamConfig.getHost() + "/douwan/doc/communityrule", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.community_rule),
                ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
    }
}
