/*
 * Upload-result contract carrying a success flag, the request exception, a challenge ID and a
 * skill ID. It is dispatched under its own interface class.
 */
package com.baidu.exp.cam.core.event;

import com.baidu.common.event.EventContract;
import com.baidu.decode.RequestException;

public interface EventVideoUploadForActivity extends EventContract {
    void onUpload(boolean success, RequestException exception,
                  String challengeId, long skillId);
}
