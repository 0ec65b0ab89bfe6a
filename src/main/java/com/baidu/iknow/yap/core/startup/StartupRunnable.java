/*
 * Adapts a StartupTask to Runnable for the pool. It times the task, records the cost with the
 * manager on success, and reports failures through onTaskError. Either way it counts down the
 * optional latch, so ConcurrentTaskDispatcher can wait on it.
 */
package com.baidu.iknow.yap.core.startup;

import android.app.Application;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

public class StartupRunnable implements Runnable {

    private Application application;
    private StartupTask  task;
    /**
     * Null for async tasks, which nothing waits on. ConcurrentTaskDispatcher sets it before
     * submission.
     */
    private CountDownLatch latch;

    public StartupRunnable(Application application, StartupTask task) {
        this.application = application;
        this.task = task;
    }

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            long start = SystemClock.elapsedRealtime();
            task.run(application);
            if (latch != null) {
                // Counted down before the cost is recorded, so the waiting dispatcher may resume
                // before this task's cost is in the maps.
                latch.countDown();
            }
            long end = SystemClock.elapsedRealtime();
            StartupManager.getInstance().recordCost(task, end - start);
        } catch (Exception e) {
            // A failed task still releases its slot so the dispatcher does not wait for the timeout
            if (latch != null) {
                latch.countDown();
            }
            StartupManager.getInstance().onTaskError(task.getName(), task.getGroup(), e);
        }
    }
}
