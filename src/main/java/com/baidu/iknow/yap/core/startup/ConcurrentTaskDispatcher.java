/*
 * Runs a batch of startup tasks on an executor and blocks the caller until every task has counted
 * down a shared latch or ten minutes pass. Each task is wrapped in a StartupRunnable, which
 * records its cost and counts down whether the task succeeds or fails.
 */
package com.baidu.iknow.yap.core.startup;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class ConcurrentTaskDispatcher extends TaskDispatcher {

    private ExecutorService executor;

    public ConcurrentTaskDispatcher(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void dispatch(Application application, List<StartupTask> tasks) {
        // One count per task. An empty list gives a zero latch, so await returns at once.
        CountDownLatch latch = new CountDownLatch(tasks.size());
        for (StartupTask task : tasks) {
            StartupRunnable runnable = new StartupRunnable(application, task);
            runnable.setLatch(latch);
            executor.submit(runnable);

        }
        try {
            // Returns when all counts reach zero or after ten minutes, whichever comes first; in
            // the second case some tasks may still be running on the pool.
            latch.await(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            StartupManager.getInstance().onTaskError("ConcurrentTask", "yap-core", e);
        }
    }
}
