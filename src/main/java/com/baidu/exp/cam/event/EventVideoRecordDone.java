/*
 * Contract fired when a video recording finishes.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;

/**
 * 视频录制完成事件
 */
public interface EventVideoRecordDone extends EventContract {
    void onVideoRecordDone();
}
