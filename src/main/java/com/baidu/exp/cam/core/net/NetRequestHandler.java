/*
 * Acts as the app's network engine inside NetworkFacade. register initializes NetworkManager and
 * installs the single instance. After that the facade asks it for the base URL, common parameters,
 * cookie headers and readiness, and passes each response through filterResponse. isReady follows
 * AntiSpam, so the engine reports ready only after the anti-spam step has finished.
 */
package com.baidu.exp.cam.core.net;

import android.app.Application;

import com.baidu.decode.BaseRequest;
import com.baidu.decode.HttpHeaders;
import com.baidu.decode.NetworkEngine;
import com.baidu.decode.NetworkFacade;
import com.baidu.decode.NetworkManager;
import com.baidu.decode.RequestConfig;
import com.baidu.decode.RequestException;
import com.baidu.decode.RequestParams;
import com.baidu.decode.Response;
import com.baidu.exp.cam.core.model.BaseModel;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.passport.PassportManager;

/**
 * The app's network engine: common parameters, the cookies the app sends, and server errors
 * (errNo != 0) turned into error responses. Ready once anti-spam is.
 */
public class NetRequestHandler implements NetworkEngine {

    private static final NetRequestHandler ENGINE = new NetRequestHandler();

    public static void register(Application app) {
        NetworkManager.init(app);
        NetworkFacade.register(ENGINE);
    }

    /**
     * Cookie string for web pages, e.g. "BDUSS=...;cuid=...".
     */
    public static String buildCookie() {
        // Reuses addCookies, so web pages get the same two cookies as API requests.
        HttpHeaders headers = new HttpHeaders();
        addCookies(headers);
        return headers.buildCookieHeader();
    }

    private static void addCookies(HttpHeaders headers) {
        // BDUSS is read from PassportManager on every call, so a login or logout takes effect on
        // the next request.
        headers.addCookie("BDUSS", PassportManager.getInstance().getBduss());
        headers.addCookie("cuid", ExpCamConfig.getCuid());
    }

    @Override
    public void addParams(RequestParams params, BaseRequest request) {
        // Added to every request: cuid, version name, channel and a fixed os value.
        params.putParam("cuid", ExpCamConfig.getCuid());
        params.putParam("vn", ExpCamConfig.getVersionName());
        params.putParam("channel", ExpCamConfig.getChannel());
        params.putParam("os", "android");
    }

    @Override
    public void onParamsBuilt(RequestParams params, BaseRequest request) {
    }

    @Override
    public boolean isReady() {
        return AntiSpam.isReady();
    }

    @Override
    public void configure(RequestConfig requestConfig) {
        // Every request gets ExpCamConfig.getLcsHost as its base URL.
        requestConfig.setBaseUrl(ExpCamConfig.getLcsHost());
    }

    @Override
    public void addHeaders(HttpHeaders httpHeaders, BaseRequest request) {
        addCookies(httpHeaders);
    }

    @Override
    public <T> Response<T> filterResponse(Response<T> response, BaseRequest<T> request) {
        // Only a response that succeeded at the transport level and whose data is a BaseModel is
        // checked. The body's errNo and errStr become a RequestException. For example, a body with
        // a nonzero errNo and errStr "busy" becomes a failed Response that ErrorCode shows as
        // "busy".
        if (response.isSuccess() && response.data instanceof BaseModel) {
            BaseModel model = (BaseModel) response.data;
            if (!model.isSuccess()) {
                return Response.ofError(new RequestException(model.errNo, model.errStr));
            }
        }
        return response;
    }

    @Override
    public <T> Response<T> getDroppedResponse() {
        // What a dropped request receives: an error response carrying a RequestException built
        // with no arguments.
        return Response.ofError(new RequestException());
    }
}
