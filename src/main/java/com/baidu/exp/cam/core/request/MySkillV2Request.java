/*
 * Describes a POST call to the V2 my-skill endpoint with the same base and rn parameters as
 * MySkillV1Request, with the reply parsed as MySkillV2Model instead.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.MySkillV2Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class MySkillV2Request extends JsonRequest<MySkillV2Model> {

    private String base;
    private int rn;

    public MySkillV2Request(String base, int rn) {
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
     * base, then rn, go into a new RequestParams on each call, exactly as in the V1 request.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("base", base);
        params.putInt("rn", rn);
        return params;
    }

    /**
     * The ApiConfig constant here is what sends this call to a different endpoint from
     * MySkillV1Request.
     */
    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.MYSKILLV2_URL;
    }
}
