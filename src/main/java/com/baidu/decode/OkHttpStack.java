/*
 * Adapts Volley's HttpStack to OkHttp. Each Volley request gets a cloned client carrying the
 * request's timeout, and its headers, method and body are copied onto an OkHttp request. That
 * request is executed synchronously on the calling thread. The OkHttp response is then rebuilt as
 * an Apache HttpResponse with status line, entity and headers, the form Volley reads. The body
 * stream is handed over unread.
 */
package com.baidu.decode;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley HTTP stack that performs requests with OkHttp.
 */
public class OkHttpStack implements HttpStack {
    /**
     * Indexed directly by Volley's Request.Method constants, GET 0 through PATCH 7, so the order
     * must match them exactly.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Cloning gives a per-request client, so the timeouts set below do not change the shared
        // client used by other requests.
        OkHttpClient call = client.clone();
        call.setConnectTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
        call.setReadTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
        // One Volley timeout is applied to connect, read and write alike; for example, 2500 ms
        // gives each phase 2500 ms.
        call.setWriteTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Additional headers are added after the request's own. addHeader keeps both values when a
        // name repeats instead of replacing the first one.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // The deprecated method id is resolved here so it never indexes METHODS. A null body means
        // GET; any body, even an empty one, means POST.
        int method = request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST
                ? (body == null ? Request.Method.GET : Request.Method.POST) : request.getMethod();
        RequestBody requestBody = null;
        // GET and HEAD get no body. Every other method gets one, an empty array when Volley gave
        // none, so OkHttp always receives a non-null body for them.
        if (method != Request.Method.GET && method != Request.Method.HEAD) {
            requestBody = RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
        }
        builder.method(METHODS[method], requestBody);

        com.squareup.okhttp.Response response = call.newCall(builder.build()).execute();
        BasicHttpResponse result = new BasicHttpResponse(
                new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        ResponseBody responseBody = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(responseBody.byteStream());
        // OkHttp reports -1 when the length is unknown, and that value is passed to the entity
        // unchanged.
        entity.setContentLength(responseBody.contentLength());
        entity.setContentType(response.header("Content-Type"));
        result.setEntity(entity);
        Headers headers = response.headers();
        // Walking by index keeps repeated header names as separate entries rather than merging
        // them.
        for (int i = 0; i < headers.size(); i++) {
            result.addHeader(headers.name(i), headers.value(i));
        }
        return result;
    }
}
