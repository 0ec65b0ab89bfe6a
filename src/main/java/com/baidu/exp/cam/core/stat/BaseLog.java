/*
 * Reports statistics events through KLog under the fixed type "view"; any exception is logged
 * together with the action and swallowed, so callers never see it.
 */
package com.baidu.exp.cam.core.stat;

import com.baidu.common.klog.KLog;

public class BaseLog {

    protected static void logAction(String action, String ubc, Object... params) {
        try {
            KLog.reportEvent("view", ubc, params);
        } catch (Exception e) {
            KLog.logErrorMessage("BaseLog", "action:" + action + " | log:" + ubc, e);
        }
    }
}
