/*
 * Static registry that maps IntentConfig subclasses to target classes and records when each
 * subclass last tried to run. bind comes first, IntentConfig reads the target when it is built,
 * and startFirstValid tries configs in order until one counts as handled.
 */
package com.baidu.common.router;

import com.baidu.common.klog.KLog;

import java.util.HashMap;

/**
 * 意图注册与路由管理
 */
public final class IntentRouter {
    public static final String TAG = IntentRouter.class.getSimpleName();
    /**
     * Keyed by config class, so all instances of one subclass share a debounce timestamp.
     */
    private static final HashMap<Class<? extends IntentConfig>, BindingInfo> bindings = new
            HashMap<Class<? extends IntentConfig>, BindingInfo>();

    public static Class<?> getBoundClass(Class<? extends IntentConfig> key) {
        BindingInfo info = bindings.get(key);
        if (null != info) {
            return info.boundClass;
        }
        return null;
    }

    /**
     * 去重及执行第一个能执行的Intent
     */
    public static void startFirstValid(IntentConfig config,
                                       IntentConfig... configs) {
        /**
         * 主类检查
         */
        if (runUnlessDebounced(config)) {
            return;
        }

        if (configs != null) {
            for (IntentConfig intentConfig : configs) {
                /**
                 * 依次从IntentConfig列表取出执行
                 */
                if (runUnlessDebounced(intentConfig)) {
                    return;
                }
            }
        }
    }

    public static void bind(Class<? extends IntentConfig> key, Class<?> boundClass) {
        // The first binding for a key wins; later ones are only logged.
        if (!bindings.containsKey(key)) {
            BindingInfo info = new BindingInfo();
            info.boundClass = boundClass;
            bindings.put(key, info);
        } else {
            KLog.logDebug(TAG, "Duplicate Binding:" + boundClass.getSimpleName());
        }
    }

    /**
     * Returns true when the request counts as handled, which stops startFirstValid; invalid,
     * unbound and debounced configs return false, so the next candidate is tried.
     */
    public static boolean runUnlessDebounced(IntentConfig config) {
        if (!config.isValid()) {
            return false;
        }
        if (config.getIsCustomIntent()) {
            /**
             * 自定义的Intent不进行去重操作
             */
            config.run();
            return true;
        } else {

            /**
             * 这里去重功能函数入口
             */
            BindingInfo info = bindings.get(config.getClass());
            if (null == info || null == info.boundClass) {
                KLog.logErrorMessage(TAG, "Unbinding Intent Config");
                return false;
            }
            boolean hasRun = true;
            long now = System.currentTimeMillis();
            // lastRunTime starts at 0, so the first request runs.
            if ((now - info.lastRunTime) > 500) {
                /**
                 * 去重执行策略, 500ms间隔内不触发第二次相同的intent
                 */
                config.run();
            } else {
                hasRun = false;
            }
            // Skipped requests also update the timestamp, so steady repeats extend the quiet
            // period: run at 1000, skip at 1300, skip at 1700 (400 after 1300), run at 2300.
            info.lastRunTime = now;
            return hasRun;
        }
    }

    /**
     * 这里为每个IntentConfig打包上时间戳信息
     */
    private static final class BindingInfo {
        long lastRunTime;
        Class<?> boundClass;
    }
}
