/*
 * Describes a POST call to the hot-skill endpoint carrying a base string and an int rn, the same
 * pair that MessageListV1Request and MySkillV1Request send. The reply is parsed as
 * HotSkillV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.HotSkillV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class HotSkillV1Request extends JsonRequest<HotSkillV1Model> {

    private String base;
    private int rn;

    public HotSkillV1Request(String base, int rn) {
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
     * base is added before rn; both come unchanged from the constructor and go into a new
     * RequestParams on each call.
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
        return ExpCamConfig.getHost() + ApiConfig.HOTSKILLV1_URL;
    }
}
