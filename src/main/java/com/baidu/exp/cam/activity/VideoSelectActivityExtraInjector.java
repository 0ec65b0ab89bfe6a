/*
 * Copies the optional "challenge_id" string from a ParamSource into VideoSelectActivity's
 * package-private challengeId field, leaving the field unchanged when the value is absent. It
 * always returns an empty map.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoSelectActivityExtraInjector implements ExtraInjector<VideoSelectActivity> {
    @Override
    public Map<String, Object> inject(VideoSelectActivity target, ParamSource source) {
        LinkedHashMap params = new LinkedHashMap();
        String challengeId = source.get(String.class, "challenge_id");
        if (challengeId != null) {
            target.challengeId = challengeId;
        }
        return params;
    }
}
