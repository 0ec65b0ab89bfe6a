/*
 * Runs each task in list order on the calling thread, timing it with the uptime clock and passing
 * the cost to the manager. An exception from one task is reported, and the loop moves on to the
 * next task.
 */
package com.baidu.iknow.yap.core.startup;

import android.app.Application;
import android.os.SystemClock;

import java.util.List;

public class SerialTaskDispatcher extends TaskDispatcher {

    @Override
    public void dispatch(Application application, List<StartupTask> tasks) {
        for (StartupTask task : tasks) {
            try {
                long start = SystemClock.elapsedRealtime();
                task.run(application);
                long end = SystemClock.elapsedRealtime();
                StartupManager.getInstance().recordCost(task, end - start);
            } catch (Exception e) {
                StartupManager.getInstance().onTaskError(task.getName(), task.getGroup(), e);
            }
        }
    }
}
