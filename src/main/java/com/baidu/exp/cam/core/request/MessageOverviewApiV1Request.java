/*
 * Describes a POST call with no parameters to the message-overview endpoint, whose reply
 * JsonRequest parses as MessageOverviewApiV1Model; instances hold no fields.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.MessageOverviewApiV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class MessageOverviewApiV1Request extends JsonRequest<MessageOverviewApiV1Model> {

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
     * Returns an empty RequestParams on each call, so this class adds no keys to the request.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.MESSAGEOVERVIEWAPIV1_URL;
    }
}
