/*
 * Shows the about screen: it fills in the app's version name and turns two rows into links to the
 * agreement screen. Each row opens that screen through IntentRouter.runUnlessDebounced, with a
 * type constant that picks which rules document it shows.
 */
package com.baidu.exp.cam.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.intentconfig.AgreementActivityConfig;

public class AboutActivity extends KsTitleActivity implements View.OnClickListener {

    private View communityRuleView;
    private View userRuleView;
    private TextView versionText;

    /**
     * No lifecycle event handler is supplied for this screen.
     */
    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because the findViewById lookups there need the views from
        // this layout; a missing view would make setOnClickListener throw.
        setLayoutResources(R.layout.activity_about, R.layout.exp_video_title_bar_yellow);
        setTitleResource(R.string.about);
        initViews();
    }

    private void initViews() {
        communityRuleView = findViewById(R.id.community_rule_vw);
        communityRuleView.setOnClickListener(this);
        userRuleView = findViewById(R.id.user_rule_vw);
        userRuleView.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.version);
        versionText.setText(AppInfo.getVersionName());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // A click from any other view matches neither branch and does nothing.
        if (viewId == R.id.community_rule_vw) {
            IntentRouter.runUnlessDebounced(AgreementActivityConfig.createConfig(this, AgreementActivityConfig.TYPE_COMMUNITY_RULE));
        } else if (viewId == R.id.user_rule_vw) {
            IntentRouter.runUnlessDebounced(AgreementActivityConfig.createConfig(this, AgreementActivityConfig.TYPE_USER_RULE));
        }
    }
}
