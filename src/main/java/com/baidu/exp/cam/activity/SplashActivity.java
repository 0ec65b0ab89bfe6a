/*
 * Reads one boolean preference at launch. When it is set, the main scroll page opens at its
 * main-page index. When it is not, the flag is written and the guide opens instead. Either way
 * this activity finishes at once and does not stay behind the screen it opened.
 */
package com.baidu.exp.cam.activity;

import android.os.Bundle;

import com.baidu.common.event.EventHandler;
import com.baidu.common.preference.Preferences;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.core.activity.KsBaseActivity;
import com.baidu.exp.cam.core.intentconfig.AppGuideActivityConfig;
import com.baidu.exp.cam.core.intentconfig.MainScrollPageActivityConfig;

/**
 * Launcher: opens the guide on the first run and the main page on later runs.
 */
public class SplashActivity extends KsBaseActivity {
    /**
     * Preference key. Nothing here ever resets it to false, so the guide is shown on the first
     * launch only.
     */
    private static final String KEY_GUIDE_SHOWN = "app_guide_shown";

    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Preferences.getBoolean(KEY_GUIDE_SHOWN, false)) {
            IntentRouter.runUnlessDebounced(MainScrollPageActivityConfig.createConfig(this,
                    MainScrollPageActivityConfig.INDEX_MAIN_PAGE));
        } else {
            // The flag is written before the guide starts, so leaving the guide early still counts
            // as shown.
            Preferences.putBoolean(KEY_GUIDE_SHOWN, true);
            IntentRouter.runUnlessDebounced(AppGuideActivityConfig.createConfig(this));
        }
        finish();
    }
}
