/*
 * Log item with only a name entry plus params and no act field.
 */
package com.baidu.common.klog;

import com.baidu.common.klog.core.LogItem;

/**
 * 通用log项
 */
public class KNameStatItem extends LogItem {

    public KNameStatItem(String statName, String... params) {
        put("name", statName);
        putAll(params);
    }
}
