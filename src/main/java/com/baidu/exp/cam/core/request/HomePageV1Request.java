/*
 * Describes a POST call to the home-page endpoint carrying a single int rn, with the reply parsed
 * as HomePageV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.HomePageV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class HomePageV1Request extends JsonRequest<HomePageV1Model> {

    private int rn;

    public HomePageV1Request(int rn) {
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
     * rn is sent as given with no bounds applied here, so zero or negative values reach the
     * request unchanged.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putInt("rn", rn);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.HOMEPAGEV1_URL;
    }
}
