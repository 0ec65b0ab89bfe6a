/*
 * Describes a POST call that uploads avatar bytes under the key "avatar" to the edit-avatar
 * endpoint, with the reply parsed as EditUserAvatarV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.EditUserAvatarV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class EditUserAvatarV1Request extends JsonRequest<EditUserAvatarV1Model> {

    /**
     * Holds the caller's array itself, not a copy, so changing that array before params() runs
     * changes what is sent.
     */
    private byte[] avatar;

    public EditUserAvatarV1Request(byte[] avatar) {
        this.avatar = avatar;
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

    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putBytes("avatar", avatar);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.EDITUSERAVATARV1_URL;
    }
}
