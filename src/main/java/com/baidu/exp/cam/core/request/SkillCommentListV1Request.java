/*
 * Describes a POST call to the skill-comment-list endpoint carrying skillId, base and rn, with the
 * reply parsed as SkillCommentListV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.SkillCommentListV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class SkillCommentListV1Request extends JsonRequest<SkillCommentListV1Model> {

    /**
     * The values are stored as given; none is checked for null or range here.
     */
    private String skillId;
    private String base;
    private int rn;

    public SkillCommentListV1Request(String skillId, String base, int rn) {
        this.skillId = skillId;
        this.base = base;
        this.rn = rn;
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
     * skillId is added first, then the base and rn pair that the other list-style requests also
     * send; each call builds a new RequestParams.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("skillId", skillId);
        params.putParam("base", base);
        params.putInt("rn", rn);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.SKILLCOMMENTLISTV1_URL;
    }
}
