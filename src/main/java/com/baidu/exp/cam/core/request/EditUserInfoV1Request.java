/*
 * Describes a POST call that sends name and desc together to the edit-info endpoint, where
 * EditUserNameV1Request and EditUserDescV1Request each send only one of them. The reply is parsed
 * as EditUserInfoV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.EditUserInfoV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class EditUserInfoV1Request extends JsonRequest<EditUserInfoV1Model> {

    private String name;
    private String desc;

    public EditUserInfoV1Request(String name, String desc) {
        this.name = name;
        this.desc = desc;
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
     * Both strings are added on every call, name first, under keys equal to the field names.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("name", name);
        params.putParam("desc", desc);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.EDITUSERINFOV1_URL;
    }
}
