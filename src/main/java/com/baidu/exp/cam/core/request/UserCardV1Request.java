/*
 * Describes a POST call to the user-card endpoint carrying a uid, rn, base and an int tab, with
 * the reply parsed as UserCardV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.UserCardV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class UserCardV1Request extends JsonRequest<UserCardV1Model> {

    private String uid;
    private int rn;
    private String base;
    private int tab;

    /**
     * The constructor takes rn before base, the reverse of list requests such as MySkillV1Request,
     * so callers copying from those requests must watch the argument order.
     */
    public UserCardV1Request(String uid, int rn, String base, int tab) {
        this.uid = uid;
        this.rn = rn;
        this.base = base;
        this.tab = tab;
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
     * Keys are added in the order uid, rn, base, tab, matching the constructor order.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("uid", uid);
        params.putInt("rn", rn);
        params.putParam("base", base);
        params.putInt("tab", tab);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.USERCARDV1_URL;
    }
}
