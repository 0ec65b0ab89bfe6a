package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoSelectActivityExtraInjector implements ExtraInjector<VideoSelectActivity> {
    @Override
    public Map<String, Object> inject(VideoSelectActivity target, ParamSource source) {
        LinkedHashMap params = new LinkedHashMap();
        String challenge_id = (String) source.get(String.class, "challenge_id");
        if (challenge_id != null) {
            target.challengeId = challenge_id;
        }
        return params;
    }
}
