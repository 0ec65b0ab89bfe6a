/*
 * Describes a POST call that sends a uid and an int action code to the follow-action endpoint,
 * with the reply parsed as FollowActionV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.FollowActionV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class FollowActionV1Request extends JsonRequest<FollowActionV1Model> {

    private String uid;
    /**
     * This class applies no range check to action, so any int value reaches the request.
     */
    private int action;

    public FollowActionV1Request(String uid, int action) {
        this.uid = uid;
        this.action = action;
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
     * uid goes in as a string and action as an int.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("uid", uid);
        params.putInt("action", action);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.FOLLOWACTIONV1_URL;
    }
}
