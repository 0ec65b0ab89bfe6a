/*
 * Describes a POST call to the message-list endpoint carrying base and rn, with the reply parsed
 * as MessageListV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.MessageListV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class MessageListV1Request extends JsonRequest<MessageListV1Model> {

    /**
     * Both values are set once in the constructor and sent unchanged on every params() call.
     */
    private String base;
    private int rn;

    public MessageListV1Request(String base, int rn) {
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
     * base goes in through putParam as a string and rn through putInt.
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
        return ExpCamConfig.getHost() + ApiConfig.MESSAGELISTV1_URL;
    }
}
