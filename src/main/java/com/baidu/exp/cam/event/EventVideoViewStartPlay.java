/*
 * Contract fired when a video view starts playing a PlayableItem.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;
import com.baidu.exp.cam.video.entity.PlayableItem;

/**
 * 视频开始播放事件
 */
public interface EventVideoViewStartPlay extends EventContract {
    void onVideoViewStartPlay(PlayableItem item);
}
