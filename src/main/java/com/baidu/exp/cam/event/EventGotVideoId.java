package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;

/**
 * 已拿到录制视频的id
 */
public interface EventGotVideoId extends EventContract{
    /**
     * Receives the id of the recorded video once it is known, with the creation time of the
     * draft being uploaded.
     */
    void onGotVideoId(String videoId, long createTime);
}
