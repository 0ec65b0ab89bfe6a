/*
 * Implements each event contract by passing the call to notifyAll with three things: the contract
 * interface, the method name as a string, and the arguments in declared order. The sender receives
 * only a name and values. The string and the argument order must therefore match the interface
 * method exactly, and renaming a method requires changing its string here.
 */
package com.baidu.exp.cam.core.event;

import com.baidu.common.event.EventSender;
import com.baidu.decode.RequestException;

public class EventBindingNotifyAll extends EventSender implements EventSkillDraftRefresh,
        EventVideoUploadProgress, EventVideoUpload, EventVideoUploadForActivity, EventUserAvatarChange {
    @Override
    public void onSkillDraftRefresh() {
        notifyAll(EventSkillDraftRefresh.class, "onSkillDraftRefresh");
    }

    @Override
    public void onUploadProgress(int progress, long skillId) {
        notifyAll(EventVideoUploadProgress.class, "onUploadProgress", progress,
                skillId);
    }

    /**
     * Parameters are forwarded by position, not by name, so started and success fill the
     * interface's prepare and finish slots.
     */
    @Override
    public void onUpload(boolean started, boolean success, RequestException exception, String
            challengeId, long skillId, int errorCode) {
        notifyAll(EventVideoUpload.class, "onUpload", started, success, exception,
                challengeId, skillId, errorCode);
    }

    /**
     * This overload goes out under EventVideoUploadForActivity rather than EventVideoUpload.
     * Listeners of the two contracts are therefore reached separately even though the method name
     * is the same.
     */
    @Override
    public void onUpload(boolean success, RequestException exception,
                         String challengeId, long skillId) {
        notifyAll(EventVideoUploadForActivity.class, "onUpload", success, exception,
                challengeId, skillId);
    }

    @Override
    public void onAvatarChange(String avatarPath) {
        notifyAll(EventUserAvatarChange.class, "onAvatarChange", avatarPath);
    }
}
