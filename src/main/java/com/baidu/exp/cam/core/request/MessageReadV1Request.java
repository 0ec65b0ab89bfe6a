/*
 * Describes a POST call that sends one messageId to the message-read endpoint, with the reply
 * parsed as MessageReadV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.MessageReadV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class MessageReadV1Request extends JsonRequest<MessageReadV1Model> {

    private String messageId;

    public MessageReadV1Request(String messageId) {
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
     * Uses the same "messageId" key as MessageDeleteV1Request, so both requests build their params
     * the same way.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("messageId", messageId);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.MESSAGEREADV1_URL;
    }
}
