/*
 * Describes a POST call that sends a comment string for one skillId to the comment-submit
 * endpoint, with the reply parsed as SkillCommentSubmitV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.SkillCommentSubmitV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class SkillCommentSubmitV1Request extends JsonRequest<SkillCommentSubmitV1Model> {

    private String skillId;
    /**
     * The comment text is kept as passed; this class applies no trimming and no length limit.
     */
    private String comment;

    public SkillCommentSubmitV1Request(String skillId, String comment) {
        this.skillId = skillId;
        this.comment = comment;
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
     * skillId and comment both go in through putParam, under keys equal to the field names.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("skillId", skillId);
        params.putParam("comment", comment);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.SKILLCOMMENTSUBMITV1_URL;
    }
}
