package com.baidu.exp.cam.core.event;

import com.baidu.common.event.EventContract;
import com.baidu.decode.RequestException;

public interface EventVideoUpload extends EventContract {
    /**
     * errorCode is an int code and not text. skillId is a long.
     */
    void onUpload(boolean prepare, boolean finish, RequestException exception,
                  String challengeId, long skillId, int errorCode);
}
