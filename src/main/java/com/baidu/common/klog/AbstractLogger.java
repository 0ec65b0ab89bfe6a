/*
 * Funnels each level helper into one abstract log method, so a subclass implements only log and
 * receives the android.util.Log level, the tag, an optional throwable, and an unformatted message
 * with its arguments.
 */
package com.baidu.common.klog;

import android.util.Log;

/**
 * 日志
 */
public abstract class AbstractLogger {
    public abstract void log(int level, String tag, Throwable e, String format, Object... args);

    public void debug(String tag, String message, Object... args) {
        log(Log.DEBUG, tag, null, message, args);
    }

    public void error(String tag, Throwable ex) {
        // Passes a null format and no arguments, so log must accept a null format when only a
        // throwable is given.
        log(Log.ERROR, tag, ex, null);
    }

    public void errorWith(String tag, Throwable ex, String message, Object... args) {
        log(Log.ERROR, tag, ex, message, args);
    }

    public void info(String tag, String message, Object... args) {
        log(Log.INFO, tag, null, message, args);
    }

    public void warn(String tag, String message, Object... args) {
        log(Log.WARN, tag, null, message, args);
    }

    public void errorMessage(String tag, String message, Object... args) {
        log(Log.ERROR, tag, null, message, args);
    }
}
