/*
 * Contract fired when the user's messages have been read.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;

/**
 * 消息读取事件
 */
public interface EventUserMsgRead extends EventContract {
    void onUserMsgRead();
}
