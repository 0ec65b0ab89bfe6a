/*
 * Singleton that collects startup tasks by integer level, runs them level by level, and keeps
 * per-task and per-group timings. Tasks added with addStartupTask hold up their level until they
 * finish: they run one by one on the caller thread, or on the shared five-thread pool when a level
 * has more than ten. Tasks added with addAsyncTask are only submitted to that pool. Dispatchers
 * and runnables call back into recordCost and onTaskError, which reach the listener through
 * reportStats and onError.
 */
package com.baidu.iknow.yap.core.startup;

import android.app.Application;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StartupManager {

    private static volatile StartupManager instance = null;

    /**
     * Keyed by task name, so a second task with the same name replaces the first one's cost.
     */
    private Map<String, Long>        taskCosts = new LinkedHashMap<String, Long>();
    /**
     * Running total of cost per group name, kept in first-insertion order.
     */
    private Map<String, Long>        groupCosts = new LinkedHashMap<String, Long>();
    private SparseArray<List<StartupTask>> startupTasks = new SparseArray<List<StartupTask>>();
    private SparseArray<List<StartupTask>> asyncTasks  = new SparseArray<List<StartupTask>>();
    /**
     * Shared by async tasks and the concurrent dispatcher, so both compete for the same five
     * threads.
     */
    private ExecutorService          executor   = Executors.newFixedThreadPool(5);
    private TaskDispatcher           serialDispatcher;
    private TaskDispatcher           concurrentDispatcher;

    private StatListener listener;
    /**
     * Highest level passed to either add method. It starts at 0 and bounds the loop in
     * runStartupTasks.
     */
    private int maxLevel;


    private StartupManager() {
        serialDispatcher = new SerialTaskDispatcher();
        concurrentDispatcher = new ConcurrentTaskDispatcher(executor);
    }

    public static StartupManager getInstance() {
        if (instance == null) {
            synchronized (StartupManager.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    public void addStartupTask(int level, StartupTask task) {
        List<StartupTask> tasks = startupTasks.get(level);
        if (tasks == null) {
            tasks = new ArrayList<StartupTask>();
            startupTasks.put(level, tasks);
        }
        tasks.add(task);
        if (level > maxLevel) {
            maxLevel = level;
        }
    }

    public void addStartupTasks(int level, StartupTask[] tasks) {
        for (StartupTask task : tasks) {
            addStartupTask(level, task);
        }
    }

    public void runStartupTasks(Application application) {
        long start = SystemClock.elapsedRealtime();
        // Levels run from 0 up to maxLevel, so a task stored under a negative level is never
        // reached.
        for (int level = 0; level <= maxLevel; level++) {
            List<StartupTask> serials = startupTasks.get(level);
            if (serials != null) {
                // Example: 12 blocking tasks at one level go to the pool, and this thread waits on
                // their latch; 3 tasks run one after another on this thread.
                if (serials.size() > 10) {
                    concurrentDispatcher.dispatch(application, serials);
                } else {
                    serialDispatcher.dispatch(application, serials);
                }
            }
            List<StartupTask> asyncs = asyncTasks.get(level);
            if (asyncs != null) {
                // Async tasks get no latch, so the loop moves on to the next level without waiting
                // for them.
                for (StartupTask task : asyncs) {
                    executor.submit(new StartupRunnable(application, task));
                }
            }
        }
        long end = SystemClock.elapsedRealtime();
        // Prints the elapsed time in milliseconds, which covers the blocking work and the
        // submission of async tasks but not the async tasks themselves.
        System.out.println(end - start);
    }

    public void setListener(StatListener listener) {
        this.listener = listener;
    }

    public void recordCost(StartupTask task, Long cost) {
        taskCosts.put(task.getName(), cost);
        // Example: two tasks in group "ui" costing 5 and 7 ms leave groupCosts holding 12 for
        // "ui".
        Long costs = groupCosts.get(task.getGroup());
        if (costs == null) {
            costs = 0L;
        }
        groupCosts.put(task.getGroup(), costs + cost);
    }

    public void onTaskError(String name, String group, Exception e) {
        if (listener != null) {
            listener.onError(name, group, e);
        }
    }

    public void reset() {
        // Stats go to the listener before the singleton is cleared. The next getInstance builds a
        // fresh manager with empty maps, a new pool and no listener.
        reportStats();
        instance = null;
    }

    public void addAsyncTask(int level, StartupTask task) {
        List<StartupTask> tasks = asyncTasks.get(level);
        if (tasks == null) {
            tasks = new ArrayList<StartupTask>();
            asyncTasks.put(level, tasks);
        }
        tasks.add(task);
        if (level > maxLevel) {
            maxLevel = level;
        }
    }

    public void addAsyncTasks(int level, StartupTask[] tasks) {
        for (StartupTask task : tasks) {
            addAsyncTask(level, task);
        }
    }

    public void reportStats() {
        if (listener != null) {
            listener.onStatsReported(taskCosts, groupCosts);

        }
    }

}
