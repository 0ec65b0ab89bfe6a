/*
 * Writes a formatted message, plus any throwable's stack trace, to logcat.
 */
package com.baidu.common.klog;

import android.util.Log;

/**
 * Sink that writes KLog lines to logcat.
 */
public class LogcatLogger extends AbstractLogger {
    @Override
    public void log(int level, String tag, Throwable e, String format, Object... args) {
        // With no arguments the format is logged verbatim, so a lone percent sign cannot throw.
        String text = format == null ? "" : (args == null || args.length == 0 ? format : String.format(format, args));
        if (e != null) {
            text = text + '\n' + Log.getStackTraceString(e);
        }
        Log.println(level, tag, text);
    }
}
