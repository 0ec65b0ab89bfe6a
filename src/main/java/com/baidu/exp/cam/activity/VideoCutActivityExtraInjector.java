/*
 * Copies launch parameters from a ParamSource into a VideoCutActivity's package-private fields
 * under the keys video_path, video_duration, video_width, video_height and chanllange_id. Each
 * value is written only when present, so a missing key leaves the field at its default, such as 0
 * for durationMs.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoCutActivityExtraInjector implements ExtraInjector<VideoCutActivity> {
    @Override
    public Map<String, Object> inject(VideoCutActivity activity, ParamSource paramSource) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        String videoPath = paramSource.get(String.class, "video_path");

        if (videoPath != null) {
            activity.videoPath = videoPath;
        }
        Long duration = paramSource.get(Long.class, "video_duration");

        if (duration != null) {
            activity.durationMs = duration;
        }
        Integer width = paramSource.get(Integer.class, "video_width");

        if (width != null) {
            activity.videoWidth = width;
        }
        Integer height = paramSource.get(Integer.class, "video_height");

        if (height != null) {
            activity.videoHeight = height;
        }
        String challengeId = paramSource.get(String.class, "chanllange_id");

        if (challengeId != null) {
            activity.challengeId = challengeId;
        }

        // The returned map is always empty; nothing is put into it.
        return result;
    }
}
