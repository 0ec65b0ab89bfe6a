/*
 * Listener contract that receives the new avatar path, dispatched by name through the binding
 * senders.
 */
package com.baidu.exp.cam.core.event;

import com.baidu.common.event.EventContract;

public interface EventUserAvatarChange extends EventContract {
    void onAvatarChange(final String avatarPath);
}
