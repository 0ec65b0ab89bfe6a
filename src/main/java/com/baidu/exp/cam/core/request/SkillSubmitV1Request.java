/*
 * Describes a POST call that submits a skill with a title, a lat and lng pair, a videoIds string
 * and a challengeId, with the reply parsed as SkillSubmitV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.SkillSubmitV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class SkillSubmitV1Request extends JsonRequest<SkillSubmitV1Model> {

    private String title;
    private double lat;
    private double lng;
    /**
     * videoIds is one String, so this class passes on whatever the caller built without splitting
     * or checking it.
     */
    private String videoIds;
    private String challengeId;

    public SkillSubmitV1Request(String title, double lat, double lng, String videoIds, String challengeId) {
        this.title = title;
        this.lat = lat;
        this.lng = lng;
        this.videoIds = videoIds;
        this.challengeId = challengeId;
    }

    @Override
    protected int method() {
        // request method id understood by JsonRequest
        return Request.Method.POST;
    }

    @Override
    public boolean needVerify() {
        return true;
    }

    /**
     * Strings go through putParam and the two coordinates through putDouble, in the order title,
     * lat, lng, videoIds, challengeId.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("title", title);
        params.putDouble("lat", lat);
        params.putDouble("lng", lng);
        params.putParam("videoIds", videoIds);
        params.putParam("challengeId", challengeId);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.SKILLSUBMITV1_URL;
    }
}
