/*
 * Startup task that pairs eighteen activity config classes with their activity classes by passing
 * each pair to IntentRouter.bind. The application argument is not used, and the class keeps no
 * state of its own. The work is a fixed sequence of static calls. A task can run on pool threads,
 * because the manager sends a level with more than ten blocking tasks, and every async task, to
 * its executor. So these calls may execute off the thread that started the run.
 */
package com.baidu.iknow.yap.zhidao;

import android.app.Application;

import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.activity.AboutActivity;
import com.baidu.exp.cam.activity.AgreementActivity;
import com.baidu.exp.cam.activity.AppGuideActivity;
import com.baidu.exp.cam.activity.MainScrollPageActivity;
import com.baidu.exp.cam.activity.MessagePageActivity;
import com.baidu.exp.cam.activity.SettingActivity;
import com.baidu.exp.cam.activity.SplashActivity;
import com.baidu.exp.cam.activity.UserInfoActivity;
import com.baidu.exp.cam.activity.UserPageActivity;
import com.baidu.exp.cam.activity.VideoCutActivity;
import com.baidu.exp.cam.activity.VideoDetailActivity;
import com.baidu.exp.cam.activity.VideoDraftActivity;
import com.baidu.exp.cam.activity.VideoFilterActivity;
import com.baidu.exp.cam.activity.VideoPlayActivity;
import com.baidu.exp.cam.activity.VideoRecordActivity;
import com.baidu.exp.cam.activity.VideoReleasedActivity;
import com.baidu.exp.cam.activity.VideoSelectActivity;
import com.baidu.exp.cam.activity.WebActivity;
import com.baidu.exp.cam.core.intentconfig.AboutActivityConfig;
import com.baidu.exp.cam.core.intentconfig.AgreementActivityConfig;
import com.baidu.exp.cam.core.intentconfig.AppGuideActivityConfig;
import com.baidu.exp.cam.core.intentconfig.MainScrollPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.MessagePageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.SettingActivityConfig;
import com.baidu.exp.cam.core.intentconfig.SplashActivityConfig;
import com.baidu.exp.cam.core.intentconfig.UserInfoActivityConfig;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoCutActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDraftActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoFilterActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoPlayActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoRecordActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoReleasedActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoSelectActivityConfig;
import com.baidu.exp.cam.core.intentconfig.WebActivityConfig;
import com.baidu.iknow.yap.core.startup.StartupTask;

/**
 * The name and group given here are passed to StartupTask and are the keys recordCost and
 * onTaskError use for this task.
 */
public class BindingIntentStartup extends StartupTask {

    public BindingIntentStartup(String name, String group) {
        super(name, group);
    }

    /**
     * An exception from any bind skips the binds after it and is reported through the manager
     * under this task's name and group.
     */
    @Override
    public void run(Application application) {
        // Each call puts the config class first and the activity second. In every pair, the config
        // name is the activity name plus a Config suffix, so a new activity is added as one more
        // line in the same form.
        IntentRouter.bind(VideoPlayActivityConfig.class, VideoPlayActivity.class);
        IntentRouter.bind(AppGuideActivityConfig.class, AppGuideActivity.class);
        IntentRouter.bind(MainScrollPageActivityConfig.class, MainScrollPageActivity.class);
        IntentRouter.bind(VideoRecordActivityConfig.class, VideoRecordActivity.class);
        IntentRouter.bind(VideoSelectActivityConfig.class, VideoSelectActivity.class);
        IntentRouter.bind(AgreementActivityConfig.class, AgreementActivity.class);
        IntentRouter.bind(AboutActivityConfig.class, AboutActivity.class);
        IntentRouter.bind(UserPageActivityConfig.class, UserPageActivity.class);
        IntentRouter.bind(VideoReleasedActivityConfig.class, VideoReleasedActivity.class);
        IntentRouter.bind(VideoFilterActivityConfig.class, VideoFilterActivity.class);
        IntentRouter.bind(WebActivityConfig.class, WebActivity.class);
        IntentRouter.bind(SettingActivityConfig.class, SettingActivity.class);
        IntentRouter.bind(MessagePageActivityConfig.class, MessagePageActivity.class);
        IntentRouter.bind(VideoCutActivityConfig.class, VideoCutActivity.class);
        IntentRouter.bind(VideoDraftActivityConfig.class, VideoDraftActivity.class);
        IntentRouter.bind(VideoDetailActivityConfig.class, VideoDetailActivity.class);
        IntentRouter.bind(SplashActivityConfig.class, SplashActivity.class);
        IntentRouter.bind(UserInfoActivityConfig.class, UserInfoActivity.class);
    }
}
