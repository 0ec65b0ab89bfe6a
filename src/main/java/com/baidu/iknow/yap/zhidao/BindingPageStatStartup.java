/*
 * Startup task whose run is empty, so running it only produces a timing entry under its name and
 * group.
 */
package com.baidu.iknow.yap.zhidao;

import android.app.Application;

import com.baidu.iknow.yap.core.startup.StartupTask;

public class BindingPageStatStartup extends StartupTask {

    public BindingPageStatStartup(String name, String group) {
        super(name, group);
    }

    @Override
    public void run(Application application) {
    }
}
