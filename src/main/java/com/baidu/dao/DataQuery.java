/*
 * Wraps one Callable database operation and an optional callback. All instances share one static
 * executor, which DataInitializer may replace before any query runs.
 */
package com.baidu.dao;

import com.baidu.common.klog.KLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import bolts.Continuation;
import bolts.Task;

/**
 * One database operation: execute() runs it on the data executor and hands the outcome to the
 * callback on the main thread; getResult() runs it on the calling thread.
 */
public class DataQuery<T> {

    public interface DataCallback<T> {
        void onResult(boolean success, T result);
    }

    /**
     * Shared by every DataQuery. It is Bolts' background pool until setExecutor is called, and a
     * replacement affects only executions started after it.
     */
    private static Executor executor = Task.BACKGROUND_EXECUTOR;

    private final Callable<T> operation;
    private final DataCallback<T> callback;

    public static void setExecutor(Executor dataExecutor) {
        executor = dataExecutor;
    }

    DataQuery(Callable<T> operation, DataCallback<T> callback) {
        this.operation = operation;
        this.callback = callback;
    }

    public void execute() {
        Task.call(operation, executor).continueWith(new Continuation<T, Void>() {
            @Override
            public Void then(Task<T> task) {
                // A faulted operation is logged but still reaches the callback, with success
                // false. The continuation runs on the UI executor, so callbacks always run on the
                // main thread.
                if (task.isFaulted()) {
                    KLog.logErrorWith("DataQuery", task.getError(), "data operation failed");
                }
                if (callback != null) {
                    callback.onResult(!task.isFaulted(), task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs the operation on the calling thread with no executor. Any exception is logged and
     * turned into null, so a null return cannot tell a failure from a genuine null result.
     */
    public T getResult() {
        try {
            return operation.call();
        } catch (Exception e) {
            KLog.logErrorWith("DataQuery", e, "data operation failed");
            return null;
        }
    }
}
