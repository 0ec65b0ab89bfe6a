/*
 * Describes a POST call to the skill-detail endpoint for one skillId, with the reply parsed as
 * SkillDetailV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.SkillDetailV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class SkillDetailV1Request extends JsonRequest<SkillDetailV1Model> {

    private String skillId;
    /**
     * commentRn is sent under the key "commentRn", which differs from the "rn" key that the list
     * requests use.
     */
    private int commentRn;

    public SkillDetailV1Request(String skillId, int commentRn) {
        this.skillId = skillId;
        this.commentRn = commentRn;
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
     * skillId goes in as a string and commentRn as an int, both into a new RequestParams on each
     * call.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("skillId", skillId);
        params.putInt("commentRn", commentRn);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.SKILLDETAILV1_URL;
    }
}
