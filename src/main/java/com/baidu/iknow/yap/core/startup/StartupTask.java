/*
 * Holds a start-up job's name and group; subclasses put their work in run or in execute.
 */
package com.baidu.iknow.yap.core.startup;

import android.app.Application;

/**
 * One named start-up job. The dispatchers call run, which by default hands on to execute, so a
 * task may override either.
 */
public abstract class StartupTask {
    private final String name;
    private final String group;

    public StartupTask(String name, String group) {
        this.name = name;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public void run(Application application) {
        execute(application);
    }

    /**
     * Empty by default, so a task that overrides neither method does nothing.
     */
    public void execute(Application application) {
    }
}
