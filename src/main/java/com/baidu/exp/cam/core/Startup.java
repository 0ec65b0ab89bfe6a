/*
 * A startup task that, once executed, registers four activity mappings with IntentRouter, each
 * pairing an intent config class with the activity it opens.
 */
package com.baidu.exp.cam.core;

import android.app.Application;

import com.baidu.common.photo.AlbumActivity;
import com.baidu.common.photo.PhotoActivity;
import com.baidu.common.router.IntentRouter;
import com.baidu.common.widgets.activity.ImageBrowserActivity;
import com.baidu.exp.cam.core.activity.PhotoSelectActivity;
import com.baidu.exp.cam.core.intentconfig.AlbumActivityConfig;
import com.baidu.exp.cam.core.intentconfig.ImageBrowserActivityConfig;
import com.baidu.exp.cam.core.intentconfig.PhotoActivityConfig;
import com.baidu.exp.cam.core.intentconfig.PhotoSelectActivityConfig;
import com.baidu.iknow.yap.core.startup.StartupTask;

public class Startup extends StartupTask {
    /**
     * process and name are passed unchanged to StartupTask.
     */
    public Startup(String process, String name) {
        super(process, name);
    }

    @Override
    public void execute(Application application) {
        // The application argument is not used; the bindings depend only on the classes named
        // here.
        IntentRouter.bind(AlbumActivityConfig.class, AlbumActivity.class);
        IntentRouter.bind(ImageBrowserActivityConfig.class, ImageBrowserActivity.class);
        IntentRouter.bind(PhotoActivityConfig.class, PhotoActivity.class);
        IntentRouter.bind(PhotoSelectActivityConfig.class, PhotoSelectActivity.class);
    }
}
