/*
 * Describes a POST call that sends a single desc string to the edit-desc endpoint; JsonRequest
 * parses the reply as EditUserDescV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.EditUserDescV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class EditUserDescV1Request extends JsonRequest<EditUserDescV1Model> {

    private String desc;

    public EditUserDescV1Request(String desc) {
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
     * Puts desc under the key "desc" in a new RequestParams on each call, using whatever value was
     * passed to the constructor.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("desc", desc);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.EDITUSERDESCV1_URL;
    }
}
