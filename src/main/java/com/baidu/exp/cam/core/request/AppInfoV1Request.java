/*
 * Describes a POST call with no parameters to the app-info endpoint, whose reply JsonRequest
 * parses as AppInfoV1Model; the class holds no state, so every instance is interchangeable.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.AppInfoV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class AppInfoV1Request extends JsonRequest<AppInfoV1Model> {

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
     * A new RequestParams with no entries is returned on every call, so this class adds no
     * parameters.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.APPINFOV1_URL;
    }
}
