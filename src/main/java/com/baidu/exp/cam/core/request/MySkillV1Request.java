/*
 * Describes a POST call to the V1 my-skill endpoint carrying base and rn, with the reply parsed as
 * MySkillV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.MySkillV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class MySkillV1Request extends JsonRequest<MySkillV1Model> {

    private String base;
    private int rn;

    public MySkillV1Request(String base, int rn) {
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
     * Apart from the reply model, this differs from MySkillV2Request only in its URL constant; the
     * parameter keys and their order are identical.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("base", base);
        params.putInt("rn", rn);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.MYSKILLV1_URL;
    }
}
