/*
 * Describes a POST call that sends one skillId to the skill-like endpoint, with the reply parsed
 * as SkillLikeV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.SkillLikeV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class SkillLikeV1Request extends JsonRequest<SkillLikeV1Model> {

    private String skillId;

    public SkillLikeV1Request(String skillId) {
        this.skillId = skillId;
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
     * Builds the same single-key params as SkillReportV1Request; the two differ only in url() and
     * in the reply model.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("skillId", skillId);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.SKILLLIKEV1_URL;
    }
}
