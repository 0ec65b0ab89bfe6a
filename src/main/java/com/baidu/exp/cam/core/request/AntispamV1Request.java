/*
 * Builds a POST call that sends one string under the key "data" to the antispam endpoint.
 * JsonRequest calls method(), needVerify(), params() and url() to assemble it and parses the reply
 * as AntispamV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.AntispamV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class AntispamV1Request extends JsonRequest<AntispamV1Model> {

    private String data;

    public AntispamV1Request(String data) {
        this.data = data;
    }

    @Override
    protected int method() {
        // request method id understood by JsonRequest
        return Request.Method.POST;
    }

    /**
     * Returns false, where sibling requests such as AppInfoV1Request return true.
     */
    @Override
    public boolean needVerify() {
        return false;
    }

    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("data", data);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.ANTISPAMV1_URL;
    }
}
