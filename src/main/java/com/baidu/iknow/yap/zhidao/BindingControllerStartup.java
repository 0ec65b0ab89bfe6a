/*
 * Startup task whose run does nothing; when dispatched, it is still timed and its cost is recorded
 * under its name and group.
 */
package com.baidu.iknow.yap.zhidao;

import android.app.Application;

import com.baidu.iknow.yap.core.startup.StartupTask;

public class BindingControllerStartup extends StartupTask {
    public BindingControllerStartup(String name, String group) {
        super(name, group);
    }

    @Override
    public void run(Application application) {
    }
}
