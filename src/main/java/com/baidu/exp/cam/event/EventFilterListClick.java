/*
 * Contract for a click in the filter list, carrying the clicked position.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;

/**
 * 滤镜列表点击事件
 */
public interface EventFilterListClick extends EventContract {
    void onFilterListClick(int position);
}
