/*
 * Contract reporting that the screen turned on or off.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;

/**
 * 屏幕的开启关闭事件
 */
public interface EventScreenOnOff extends EventContract {
    void onScreenChange(boolean screenOn);
}
