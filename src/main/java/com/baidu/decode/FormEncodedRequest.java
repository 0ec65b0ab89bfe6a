/*
 * Volley request that posts a string body as UTF-8 form data and hands the parsed result to a
 * listener, while subclasses supply parseNetworkResponse.
 */
package com.baidu.decode;

import java.io.UnsupportedEncodingException;

/**
 * Simple request for posting x-www-form-encoded data to server.
 */
public abstract class FormEncodedRequest<T> extends com.android.volley.Request<T> {
    private final com.android.volley.Response.Listener<T> listener;
    private byte[] body;

    public FormEncodedRequest(int method, String url, String postBody,
                              com.android.volley.Response.Listener<T> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // The body is encoded once here. If encoding fails, only a log entry is written and body
        // stays null, so getBody then returns null. A null postBody throws before the request
        // exists.
        try {
            body = postBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            com.android.volley.VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", postBody, "utf-8");
        }
    }

    @Override
    protected abstract com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response);

    /**
     * Volley calls this with the parsed value on success, and the listener given to the
     * constructor receives it unchanged.
     */
    @Override
    protected void deliverResponse(T result) {
        listener.onResponse(result);
    }

    /**
     * getPostBodyContentType() and getPostBody() hand back getBodyContentType() and getBody(), so both pairs always report the same type and body.
     */
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded;charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body;
    }

}
