/*
 * Sends clicks on the about row and the logout button to one handler, which tells them apart by
 * view id. The logout button is hidden when no user is logged in at creation. Tapping it calls
 * UserManager.logout and closes the screen.
 */
package com.baidu.exp.cam.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.common.event.EventHandler;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.intentconfig.AboutActivityConfig;
import com.baidu.exp.cam.core.user.UserManager;

/**
 * Settings: the about screen, and logging out while signed in.
 */
public class SettingActivity extends KsTitleActivity implements View.OnClickListener {

    @Override
    public EventHandler createLifecycleHelper() {
        // Returns null, so this screen supplies no lifecycle event handler.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResources(R.layout.activity_setting, R.layout.exp_video_title_bar_yellow);
        setTitleResource(R.string.setting);
        findViewById(R.id.setting_about).setOnClickListener(this);
        View logoutButton = findViewById(R.id.setting_logout);
        logoutButton.setOnClickListener(this);
        // Visibility is decided once in onCreate, so a login or logout while this screen stays
        // open is not reflected.
        logoutButton.setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_about) {
            IntentRouter.runUnlessDebounced(new AboutActivityConfig(this));
        } else if (view.getId() == R.id.setting_logout) {
            UserManager.getInstance().logout();
            // Closes the settings screen right after logout, leaving the user on the screen that
            // opened it.
            finish();
        }
    }
}
