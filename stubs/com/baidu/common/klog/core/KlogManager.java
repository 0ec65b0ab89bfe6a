// Stand-in for the log upload library's manager (not served): start() sends KLog's lines to
// logcat and keeps stat items locally through StatReporter; nothing is uploaded.
package com.baidu.common.klog.core;

import android.content.Context;

import com.baidu.common.klog.KLog;
import com.baidu.common.klog.KlogConfig;
import com.baidu.common.klog.LogcatLogger;
import com.baidu.common.klog.StatReporter;

public class KlogManager {
    private static final KlogManager INSTANCE = new KlogManager();
    private KlogConfig config;
    private boolean started;

    public static KlogManager getInstance() {
        return INSTANCE;
    }

    public KlogManager setConfig(KlogConfig config) {
        this.config = config;
        return this;
    }

    public synchronized void start(Context context, String product, boolean mainProcess) {
        if (started) {
            return;
        }
        started = true;
        KLog.addLogger(new LogcatLogger());
        StatReporter reporter = StatReporter.getInstance();
        reporter.init(context, config.getReportUrl(), product, config.getCuid(), config.getChannel());
        LogDispatcher.getInstance().register(reporter);
    }

    public void setUserInfo(String uid, String name) {
        CommonParams.getInstance().setUser(uid, name);
    }
}
