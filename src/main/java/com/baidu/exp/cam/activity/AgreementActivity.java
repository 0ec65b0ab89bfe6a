/*
 * Shows one of two rules documents in a WebView and titles the screen to match. The page URL is
 * ExpCamConfig's host plus a fixed path. The choice comes from agreementType, which
 * AgreementActivityExtraInjector can overwrite from the "type" parameter, and loadRule reads it
 * once during onCreate.
 */
package com.baidu.exp.cam.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.common.event.EventHandler;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.intentconfig.AgreementActivityConfig;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class AgreementActivity extends KsTitleActivity {

    /**
     * Package-private so the injector in this package can set it; without a "type" parameter it
     * stays TYPE_USER_RULE.
     */
    int agreementType = AgreementActivityConfig.TYPE_USER_RULE;

    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    protected void loadRule() {
        WebView webView = (WebView) findViewById(R.id.web);
        // Any value other than TYPE_USER_RULE, not just TYPE_COMMUNITY_RULE, falls to the
        // community rules branch.
        if (agreementType == AgreementActivityConfig.TYPE_USER_RULE) {
            setTitleResource(R.string.user_rule);
            webView.loadUrl(ExpCamConfig.getHost() +"/douwan/doc/userrule");
        } else {
            setTitleResource(R.string.community_rule);
            webView.loadUrl(ExpCamConfig.getHost() + "/douwan/doc/communityrule");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResources(R.layout.activity_agreement_webview, R.layout.exp_video_title_bar_yellow);
        // Runs after setLayoutResources because it looks up R.id.web in that layout.
        loadRule();
    }
}
