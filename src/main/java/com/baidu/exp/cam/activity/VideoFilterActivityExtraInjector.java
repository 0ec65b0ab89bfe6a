/*
 * Copies seven optional parameters from a ParamSource onto a VideoFilterActivity: "video_path",
 * "preview_path", "chanllange_id", "video_id" and "video_title" as strings, and "duration" and
 * "draft_creat_time" as longs. Several key names differ from their field names, e.g.
 * "preview_path" sets previewImg and "draft_creat_time" sets createTime, so a rename must change
 * both sides together. A null from the source skips that field, and the returned map is always
 * empty.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoFilterActivityExtraInjector implements ExtraInjector<VideoFilterActivity> {
    @Override
    public Map<String, Object> inject(VideoFilterActivity target, ParamSource source) {
        LinkedHashMap<String, Object> extra = new LinkedHashMap<String, Object>();
        {
            String paramValue = source.get(String.class, "video_path");
            if (paramValue != null) {
                target.videoPath = paramValue;
            }
        }
        {
            // The key is "duration" but the field is durationSec; the value is stored as given,
            // with no unit change.
            Long paramValue = source.get(Long.class, "duration");
            if (paramValue != null) {
                target.durationSec = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "preview_path");
            if (paramValue != null) {
                target.previewImg = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "chanllange_id");
            if (paramValue != null) {
                target.challengeId = paramValue;
            }
        }
        {
            Long paramValue = source.get(Long.class, "draft_creat_time");
            if (paramValue != null) {
                target.createTime = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "video_id");
            if (paramValue != null) {
                target.videoId = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "video_title");
            if (paramValue != null) {
                target.title = paramValue;
            }
        }
        return extra;
    }
}
