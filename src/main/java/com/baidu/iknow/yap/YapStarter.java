/*
 * Builds the startup sequence and runs it once. init hands the caller's StatListener to the
 * StartupManager returned by getInstance, queues six startup tasks and one async task, runs them
 * against the Application held by this starter, and then resets the manager.
 */
package com.baidu.iknow.yap;

import android.app.Application;

import com.baidu.exp.cam.core.Startup;
import com.baidu.iknow.yap.core.BindingExtraStartup;
import com.baidu.iknow.yap.core.startup.StartupManager;
import com.baidu.iknow.yap.core.startup.StartupTask;
import com.baidu.iknow.yap.core.startup.StatListener;
import com.baidu.iknow.yap.zhidao.BindingControllerStartup;
import com.baidu.iknow.yap.zhidao.BindingDummyPageStartup;
import com.baidu.iknow.yap.zhidao.BindingIntentStartup;
import com.baidu.iknow.yap.zhidao.BindingItemStartup;
import com.baidu.iknow.yap.zhidao.BindingPageStatStartup;

public class YapStarter {
    Application app;

    public YapStarter(Application app) {
        this.app = app;
    }

    public void init(StatListener listener) {
        StartupManager manager = StartupManager.getInstance();
        manager.setListener(listener);
        // Each task takes its own class name as its task name; only Startup gets a non-empty
        // process argument, "core".
        manager.addStartupTasks(0, new StartupTask[]{
                new BindingItemStartup("BindingItemStartup", ""),
                new BindingDummyPageStartup("BindingDummyPageStartup", ""),
                new Startup("Startup", "core"),
                new BindingIntentStartup("BindingIntentStartup", ""),
                new BindingPageStatStartup("BindingPageStatStartup", ""),
                new BindingControllerStartup("BindingControllerStartup", "")
        });
        manager.addAsyncTasks(0, new StartupTask[]{
                new BindingExtraStartup("BindingExtraStartup", "")
        });
        manager.runStartupTasks(app);
        // reset is called as soon as runStartupTasks returns, inside the same init call.
        manager.reset();
    }
}
