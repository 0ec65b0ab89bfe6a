/*
 * Progress callback carrying an int progress value and the skill ID it belongs to.
 */
package com.baidu.exp.cam.core.event;

import com.baidu.common.event.EventContract;

public interface EventVideoUploadProgress extends EventContract {
    void onUploadProgress(int progress, long skillId);
}
