/*
 * Feeds a VideoRecordActivity its two optional challenge strings from a ParamSource, writing
 * straight to the target's fields. The keys are fixed strings, so callers must pass exactly these
 * names.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Copies "challenge_id" into challengeId and "challenge_title" into challengeTitle, each only when
 * present. The returned map is always empty.
 */
public class VideoRecordActivityExtraInjector implements ExtraInjector<VideoRecordActivity> {
    @Override
    public Map<String, Object> inject(VideoRecordActivity target, ParamSource source) {
        LinkedHashMap<String, Object> extra = new LinkedHashMap<String, Object>();
        {
            String paramValue = source.get(String.class, "challenge_id");
            // A null from the source means the key is missing, and the field keeps whatever value
            // it already had.
            if (paramValue != null) {
                target.challengeId = paramValue;
            }
        }
        {
            String paramValue = source.get(String.class, "challenge_title");
            if (paramValue != null) {
                target.challengeTitle = paramValue;
            }
        }
        return extra;
    }
}
