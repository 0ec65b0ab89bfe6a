/*
 * Names a stat item by action and name, forwarding params unchanged.
 */
package com.baidu.common.klog;

/**
 * 带action参数的log项
 */
public class KActionStatItem extends KBaseStatItem {

    public KActionStatItem(String action, String name, String... params) {
        super(action, name, params);
    }
}
