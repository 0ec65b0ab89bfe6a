/*
 * Contract fired when the user's profile information is edited.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;

/**
 * 用户个人信息编辑事件
 */
public interface EventUserInfoEdit extends EventContract {
    void onUserInfoEdit();
}
