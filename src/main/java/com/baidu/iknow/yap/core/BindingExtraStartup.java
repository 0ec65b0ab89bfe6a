/*
 * Startup task that, when run, fills the ExtraInjectorRegistry singleton with one ExtraInjector
 * for each activity class, built with the injector's no-arg constructor. YapStarter queues it
 * through addAsyncTasks, apart from the other startup tasks. Each key is the activity's canonical
 * name plus "ExtraInjector", which is the injector class's own name. A lookup made before this
 * task runs can therefore still reach the same class through ObjectCache's reflective creation.
 */
package com.baidu.iknow.yap.core;

import android.app.Application;

import com.baidu.exp.cam.activity.AgreementActivity;
import com.baidu.exp.cam.activity.AgreementActivityExtraInjector;
import com.baidu.exp.cam.activity.MainScrollPageActivity;
import com.baidu.exp.cam.activity.MainScrollPageActivityExtraInjector;
import com.baidu.exp.cam.activity.VideoCutActivity;
import com.baidu.exp.cam.activity.VideoCutActivityExtraInjector;
import com.baidu.exp.cam.activity.VideoDetailActivity;
import com.baidu.exp.cam.activity.VideoDetailActivityExtraInjector;
import com.baidu.exp.cam.activity.VideoDraftActivity;
import com.baidu.exp.cam.activity.VideoDraftActivityExtraInjector;
import com.baidu.exp.cam.activity.VideoFilterActivity;
import com.baidu.exp.cam.activity.VideoFilterActivityExtraInjector;
import com.baidu.exp.cam.activity.VideoPlayActivity;
import com.baidu.exp.cam.activity.VideoPlayActivityExtraInjector;
import com.baidu.exp.cam.activity.VideoRecordActivity;
import com.baidu.exp.cam.activity.VideoRecordActivityExtraInjector;
import com.baidu.exp.cam.activity.VideoSelectActivity;
import com.baidu.exp.cam.activity.VideoSelectActivityExtraInjector;
import com.baidu.exp.cam.core.activity.PhotoSelectActivity;
import com.baidu.exp.cam.core.activity.PhotoSelectActivityExtraInjector;
import com.baidu.iknow.yap.core.startup.StartupTask;

public class BindingExtraStartup extends StartupTask {
    /**
     * name and process go straight to StartupTask; YapStarter passes the class name and an empty
     * process.
     */
    public BindingExtraStartup(String name, String process) {
        super(name, process);
    }

    @Override
    public void run(Application application) {
        // register ends in ObjectCache.put, so registering an activity a second time replaces its
        // injector; this line's key ends in VideoPlayActivityExtraInjector and starts with the
        // activity's package.
        ExtraInjectorRegistry.getInstance().register(VideoPlayActivity.class, new VideoPlayActivityExtraInjector());
        ExtraInjectorRegistry.getInstance().register(MainScrollPageActivity.class, new MainScrollPageActivityExtraInjector());
        ExtraInjectorRegistry.getInstance().register(VideoRecordActivity.class, new VideoRecordActivityExtraInjector());
        ExtraInjectorRegistry.getInstance().register(VideoSelectActivity.class, new VideoSelectActivityExtraInjector());
        ExtraInjectorRegistry.getInstance().register(AgreementActivity.class, new AgreementActivityExtraInjector());
        ExtraInjectorRegistry.getInstance().register(VideoFilterActivity.class, new VideoFilterActivityExtraInjector());
        ExtraInjectorRegistry.getInstance().register(VideoCutActivity.class, new VideoCutActivityExtraInjector());
        ExtraInjectorRegistry.getInstance().register(VideoDraftActivity.class, new VideoDraftActivityExtraInjector());
        ExtraInjectorRegistry.getInstance().register(VideoDetailActivity.class, new VideoDetailActivityExtraInjector());
        // PhotoSelectActivity sits in the core.activity package, unlike the other nine activities,
        // so its key carries that longer package prefix.
        ExtraInjectorRegistry.getInstance().register(PhotoSelectActivity.class, new PhotoSelectActivityExtraInjector());
    }
}
