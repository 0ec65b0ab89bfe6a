package com.baidu.exp.cam.core.request;

import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.model.SystemMessagePullV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

/**
 * Pulls system messages with no parameters. Unlike MessageListV1Request, it sends neither base nor
 * rn.
 */
public class SystemMessagePullV1Request extends JsonRequest<SystemMessagePullV1Model> {

    @Override
    protected int method() {
        // request method id understood by JsonRequest
        return 1;
    }

    @Override
    public boolean needVerify() {
        return true;
    }

    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + "/camapi/message/systempull";
    }
}
