/*
 * Strategy for running one level's blocking tasks. The manager picks the serial or concurrent form
 * by list size.
 */
package com.baidu.iknow.yap.core.startup;

import android.app.Application;

import java.util.List;

public abstract class TaskDispatcher {

    public abstract void dispatch(Application application, List<StartupTask> tasks);
}
