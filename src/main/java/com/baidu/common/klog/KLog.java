/*
 * Static entry point for both diagnostic logging and stat reporting. Each log call fans out to
 * every registered AbstractLogger in registration order. Each stat call builds a KActionStatItem
 * and passes it to the LogDispatcher singleton, unless its action is filtered. View show and hide
 * events go to StatReporter, which handles session timing. Loggers must be added with addLogger
 * before messages reach them, because with an empty list the loops do nothing.
 */
package com.baidu.common.klog;

import com.baidu.common.klog.core.LogDispatcher;
import com.baidu.common.klog.core.LogItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 打点/统计log api
 * 纯静态类
 */
public class KLog {

    private static List<AbstractLogger> sinks = new CopyOnWriteArrayList<>();
    /**
     * When true, isFiltered drops stats whose action is in filteredActions; when false, no action
     * is filtered.
     */
    private static boolean enabled = false;
    private static String[] filteredActions = new String[]{"shutdown", "start", "upgrade"};

    public static void addLogger(AbstractLogger logger) {
        sinks.add(logger);
    }

    public static KPerfMeter createPerfMeter(String name) {
        return new KPerfMeter(name);
    }

    public static void dispatch(LogItem item) {
        LogDispatcher.getInstance().dispatch(item);
    }

    public static void logViewShown(Class<?> viewCls) {
        StatReporter.getInstance().onViewShown(viewCls);
    }

    /**
     * Each param is converted with toString, so reportEvent("clk", "btn", 3, true) sends the
     * params "3" and "true".
     */
    public static void reportEvent(String action, String name, Object... params) {
        reportStat(action, name, toStringArray(params));
    }

    public static void reportStat(String action, String name, String... params) {
        if (!isFiltered(action)) {
            dispatch(new KActionStatItem(action, name, params));
        }
    }

    public static void logError(String tag, Throwable e) {
        for (int i = 0; i < sinks.size(); i++) {
            sinks.get(i).error(tag, e);
        }
    }

    public static void logErrorWith(String tag, Throwable e, String message, Object... args) {
        for (int i = 0; i < sinks.size(); i++) {
            sinks.get(i).errorWith(tag, e, message, args);
        }
    }

    public static String[] toStringArray(Object[] params) {
        String[] values = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            // A null element throws NullPointerException, and a zero-length array yields an empty
            // result.
            values[i] = params[i].toString();
        }
        return values;
    }

    public static void logViewHidden(Class<?> viewCls) {
        StatReporter.getInstance().onViewHidden(viewCls);
    }

    public static void logDebug(String tag, String message, Object... args) {
        for (int i = 0; i < sinks.size(); i++) {
            sinks.get(i).debug(tag, message, args);
        }
    }

    /**
     * Example: with enabled true, "start" returns true and "clk" returns false; with enabled
     * false, every action passes.
     */
    public static boolean isFiltered(String action) {
        if (enabled) {
            for (int i = 0; i < filteredActions.length; i++) {
                if (filteredActions[i].equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void logInfo(String tag, String message, Object... args) {
        for (int i = 0; i < sinks.size(); i++) {
            sinks.get(i).info(tag, message, args);
        }
    }

    public static void logWarn(String tag, String message, Object... args) {
        for (int i = 0; i < sinks.size(); i++) {
            sinks.get(i).warn(tag, message, args);
        }
    }

    public static void logErrorMessage(String tag, String message, Object... args) {
        for (int i = 0; i < sinks.size(); i++) {
            sinks.get(i).errorMessage(tag, message, args);
        }
    }
}
