/*
 * Describes a POST call that sends one name string to the edit-name endpoint. JsonRequest builds
 * the call from these hooks and parses the reply as EditUserNameV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.EditUserNameV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class EditUserNameV1Request extends JsonRequest<EditUserNameV1Model> {

    private String name;

    public EditUserNameV1Request(String name) {
        this.name = name;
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
     * A new RequestParams holding only "name" is built on each call, so params can be requested
     * more than once without side effects.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("name", name);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.EDITUSERNAMEV1_URL;
    }
}
