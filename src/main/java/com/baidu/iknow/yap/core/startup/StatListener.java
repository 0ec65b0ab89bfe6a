/*
 * Callback that receives the manager's collected timing maps and each task failure reported by
 * name and group.
 */
package com.baidu.iknow.yap.core.startup;

import java.util.Map;

public interface StatListener {

    void onStatsReported(Map<String, Long> taskCosts, Map<String, Long> groupCosts);

    void onError(String taskName, String group, Exception e);
}
