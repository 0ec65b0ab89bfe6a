/*
 * Mirrors the notifyAll binding but sends every contract call through notifyTail. It passes the
 * interface class, the method name string and the arguments in declared order. The strings and the
 * argument order must match the interface methods exactly for dispatch to find them.
 */
package com.baidu.exp.cam.core.event;

import com.baidu.common.event.EventSender;
import com.baidu.decode.RequestException;

public class EventBindingNotifyTail extends EventSender implements EventSkillDraftRefresh,
        EventVideoUploadProgress, EventVideoUpload, EventVideoUploadForActivity, EventUserAvatarChange{
    @Override
    public void onSkillDraftRefresh() {
        notifyTail(EventSkillDraftRefresh.class, "onSkillDraftRefresh");
    }

    @Override
    public void onUploadProgress(int progress, long skillId) {
        notifyTail(EventVideoUploadProgress.class, "onUploadProgress", progress,
                skillId);
    }

    /**
     * The six values are passed by position, matching EventVideoUpload's prepare, finish,
     * exception, challenge ID, skill ID and error code.
     */
    @Override
    public void onUpload(boolean started, boolean success, RequestException exception, String challengeId, long skillId, int errorCode) {
        notifyTail(EventVideoUpload.class, "onUpload", started, success, exception,
                challengeId, skillId, errorCode);
    }

    /**
     * Dispatched under EventVideoUploadForActivity, separately from the six-argument overload.
     */
    @Override
    public void onUpload(boolean success, RequestException exception, String challengeId, long skillId) {
        notifyTail(EventVideoUploadForActivity.class, "onUpload", success, exception,
                challengeId, skillId);
    }

    @Override
    public void onAvatarChange(String avatarPath) {
        notifyTail(EventUserAvatarChange.class, "onAvatarChange", avatarPath);
    }
}
