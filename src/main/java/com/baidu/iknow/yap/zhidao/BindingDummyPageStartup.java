/*
 * Startup task with an empty run body; dispatching it only adds a timing entry for its name and
 * group.
 */
package com.baidu.iknow.yap.zhidao;

import android.app.Application;

import com.baidu.iknow.yap.core.startup.StartupTask;

public class BindingDummyPageStartup extends StartupTask {

    public BindingDummyPageStartup(String name, String group) {
        super(name, group);
    }

    @Override
    public void run(Application application) {
    }
}
