/*
 * Fills a VideoDraftActivity's optional upload fields from a ParamSource: the integer
 * "video_duration"; the strings "skill_title", "chanllange_id", "video_path", "preview_image_path"
 * and "video_id"; and the long "video_create_time". Each value is written only when the source
 * returns non-null, so an absent key leaves its field as it was. VideoDraftActivity starts an
 * upload only when videoPath is non-empty and uses videoCreateTime as the draft's key. The
 * returned map is empty.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoDraftActivityExtraInjector implements ExtraInjector<VideoDraftActivity> {
    @Override
    public Map<String, Object> inject(VideoDraftActivity target, ParamSource source) {
        LinkedHashMap<String, Object> extra = new LinkedHashMap<String, Object>();
        {
            Integer paramValue = source.get(Integer.class, "video_duration");
            if (paramValue != null) {
                target.videoDuration = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "skill_title");
            if (paramValue != null) {
                target.videoTitle = paramValue;
            }
        }
        {
            // The key is spelled "chanllange_id", and callers must use that exact spelling.
            String paramValue = source.get(String.class, "chanllange_id");
            if (paramValue != null) {
                target.challengeId = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "video_path");
            if (paramValue != null) {
                target.videoPath = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "preview_image_path");
            if (paramValue != null) {
                target.previewImagePath = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "video_id");
            if (paramValue != null) {
                target.videoId = paramValue;
            }
        }
        {
            // Unboxed into a long field; a missing value keeps the field's previous time instead
            // of setting 0.
            Long paramValue = source.get(Long.class, "video_create_time");
            if (paramValue != null) {
                target.videoCreateTime = paramValue;
            }
        }
        return extra;
    }
}
