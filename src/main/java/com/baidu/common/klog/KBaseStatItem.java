/*
 * Log item carrying an act and a name entry, followed by the caller's extra params.
 */
package com.baidu.common.klog;

import android.support.annotation.StringDef;

import com.baidu.common.klog.core.LogItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通用log项
 */
public class KBaseStatItem extends LogItem {
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({"clk", "start", "shutdown", "state", "view", "timing", "debug", "upgrade"})
    public @interface ActionType {
    }

    /**
     * ActionType has source retention only, so any string is accepted at runtime.
     */
    public KBaseStatItem(@ActionType String act, String name, String... params) {
        put("act", act);
        put("name", name);
        putAll(params);
    }
}
