/*
 * Sets a VideoPlayActivity's videoPath from the "video_path" string in a ParamSource and leaves it
 * unchanged when the source returns null. VideoPlayActivity finishes if the path is still empty,
 * and the returned map is always empty.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoPlayActivityExtraInjector implements ExtraInjector<VideoPlayActivity> {
    @Override
    public Map<String, Object> inject(VideoPlayActivity target, ParamSource source) {
        LinkedHashMap<String, Object> extra = new LinkedHashMap<String, Object>();
        {
            String paramValue = source.get(String.class, "video_path");
            if (paramValue != null) {
                target.videoPath = paramValue;
            }
        }
        return extra;
    }
}
