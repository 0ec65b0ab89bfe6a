package com.baidu.common.klog;

import android.util.Log;

/**
 * Sink that writes KLog lines to logcat.
 */
public class LogcatLogger extends AbstractLogger {
    @Override
    public void log(int level, String tag, Throwable e, String format, Object... message) {
        String text = format == null ? "" : (message == null || message.length == 0 ? format : String.format(format, message));
        if (e != null) {
            text = text + '\n' + Log.getStackTraceString(e);
        }
        Log.println(level, tag, text);
    }
}
