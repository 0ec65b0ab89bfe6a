/*
 * Parses JSON results for BaseRequest: HTTP bodies go through ResponseDecoder and Gson, and
 * WebSocket replies go through the WsParser supplied for the result class.
 */
package com.baidu.decode;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.common.composition.CompositionManager;
import com.baidu.common.helper.GsonProvider;

public abstract class JsonRequest<T> extends BaseRequest<T> {

    @Override
    protected T parseHttpResponse(com.android.volley.NetworkResponse response) {
        Log.d("guizi[" + getRequestId() + "]", "parse-http-response");
        String target = ResponseDecoder.decodeBody(response);
        // TextUtils.isEmpty covers both null and empty text, so an empty decoded body yields null
        // without a Gson call.
        return TextUtils.isEmpty(target) ? null : GsonProvider.getGson().fromJson(target, getGenericClass());
    }

    @Override
    public T parseWsResponse(WsResponse response) {
        Log.d("guizi[" + getRequestId() + "]", "parse-ws-response");
        return CompositionManager.getInstance().get(WsParserFactory.class).getParser(getGenericClass()).parse(response);
    }

}
