/*
 * Submits callables to one shared cached thread pool of daemon threads named async-task; run and
 * execute drop the Future, and submit returns it.
 */
package com.baidu.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs small jobs on a shared background pool.
 */
public class Task {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "async-task");
        // Daemon threads don't keep the process's JVM alive, and the cached pool reclaims idle
        // ones.
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Callable<Void> job) {
        submit(job);
    }

    public static void execute(Callable<Void> job) {
        submit(job);
    }

    public static Future<Void> submit(Callable<Void> job) {
        return EXECUTOR.submit(job);
    }
}
