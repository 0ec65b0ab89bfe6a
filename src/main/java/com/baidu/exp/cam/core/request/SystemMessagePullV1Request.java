/*
 * Describes a POST call with no parameters to the system-message-pull endpoint, whose reply
 * JsonRequest parses as SystemMessagePullV1Model; instances keep no fields.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.SystemMessagePullV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class SystemMessagePullV1Request extends JsonRequest<SystemMessagePullV1Model> {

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
     * Returns an empty RequestParams, built new on each call, so this class adds no keys.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.SYSTEMMESSAGEPULLV1_URL;
    }
}
