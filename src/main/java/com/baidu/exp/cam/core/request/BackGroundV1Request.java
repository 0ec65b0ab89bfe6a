/*
 * Describes a POST call to the background endpoint carrying four boolean flags chosen at
 * construction. JsonRequest reads the overridden hooks to build the call and parses the reply as
 * BackGroundV1Model.
 */
package com.baidu.exp.cam.core.request;

import com.android.volley.Request;
import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.exp.cam.core.api.ApiConfig;
import com.baidu.exp.cam.core.model.BackGroundV1Model;
import com.baidu.exp.cam.core.support.ExpCamConfig;

public class BackGroundV1Request extends JsonRequest<BackGroundV1Model> {

    /**
     * The constructor sets the four flags and nothing here reassigns them, so each instance sends
     * the same four values every time.
     */
    private boolean userInfo;
    private boolean appInfo;
    private boolean serverInfo;
    private boolean messageOverview;

    public BackGroundV1Request(boolean userInfo, boolean appInfo, boolean serverInfo, boolean messageOverview) {
        this.userInfo = userInfo;
        this.appInfo = appInfo;
        this.serverInfo = serverInfo;
        this.messageOverview = messageOverview;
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
     * Builds a new RequestParams on each call and adds the flags in a fixed order under keys that
     * match the field names, so calling it again never adds duplicate entries.
     */
    @Override
    protected RequestParams params() {
        RequestParams params = new RequestParams();
        params.putBoolean("userInfo", userInfo);
        params.putBoolean("appInfo", appInfo);
        params.putBoolean("serverInfo", serverInfo);
        params.putBoolean("messageOverview", messageOverview);
        return params;
    }

    @Override
    protected String url() {
        return ExpCamConfig.getHost() + ApiConfig.BACKGROUNDV1_URL;
    }
}
