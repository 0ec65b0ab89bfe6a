/*
 * Describes a POST call that sends one messageId to the message-delete endpoint, with the reply
 * parsed as MessageDeleteV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.MessageDeleteV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class MessageDeleteV1Request extends JsonRequest<MessageDeleteV1Model> {

    private String messageId;

    public MessageDeleteV1Request(String messageId) {
        this.messageId = messageId;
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
     * Carries the same single key as MessageReadV1Request. Apart from the reply model, only url()
     * tells the two apart, so the endpoint constant is what separates the two calls.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("messageId", messageId);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.MESSAGEDELETEV1_URL;
    }
}
