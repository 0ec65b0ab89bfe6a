/*
 * Callbacks reporting success with a duration, failure, progress or cancellation for one output
 * file.
 */
package com.baidu.exp.cam.video.utils;

public interface StatusListener {
    void onSuccess(String saveFile, int duration);

    void onFailure(String saveFile, Exception exception);

    void onProgress(String saveFile, int progress);

    void onCancel(String saveFile);
}
