/*
 * Copies two optional parameters from a ParamSource onto a VideoDetailActivity: the "video_id"
 * string goes into skillId and the "comment" boolean into focusComment. When the source returns
 * null for a key, that field is left untouched, and the returned map is empty.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoDetailActivityExtraInjector implements ExtraInjector<VideoDetailActivity> {
    @Override
    public Map<String, Object> inject(VideoDetailActivity target, ParamSource source) {
        LinkedHashMap<String, Object> extra = new LinkedHashMap<String, Object>();
        {
            String paramValue = source.get(String.class, "video_id");
            if (paramValue != null) {
                target.skillId = paramValue;
            }
        }
        {
            Boolean paramValue = source.get(Boolean.class, "comment");
            if (paramValue != null) {
                target.focusComment = paramValue;
            }
        }
        return extra;
    }
}
