package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Copies launch parameters into VideoCutActivity's fields. A missing key leaves the field at its
 * default. The returned map is always empty.
 */
public class VideoCutActivityExtraInjector implements ExtraInjector<VideoCutActivity> {
    @Override
    public Map<String, Object> inject(VideoCutActivity activity, ParamSource paramSource) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        String video_path = paramSource.get(String.class, "video_path");

        if (video_path != null) {
            activity.videoPath = video_path;
        }
        Long video_length = paramSource.get(Long.class, "video_duration");

        if (video_length != null) {
            activity.durationMs = video_length;
        }
        Integer video_width = paramSource.get(Integer.class, "video_width");

        if (video_width != null) {
            activity.videoWidth = video_width;
        }
        Integer video_height = paramSource.get(Integer.class, "video_height");

        if (video_height != null) {
            activity.videoHeight = video_height;
        }
        // The key must match the sender's spelling exactly.
        String chanllange_id = paramSource.get(String.class, "chanllange_id");

        if (chanllange_id != null) {
            activity.challengeId = chanllange_id;
        }

        return result;
    }
}
