package com.baidu.decode;

import java.io.UnsupportedEncodingException;

/**
 * Simple request for posting x-www-form-encoded data to server.
 */
public abstract class FormEncodedRequest<T> extends com.baidu.common.e.l<T> {
    private final com.baidu.common.e.n.b_2<T> listener;
    private byte[] body;

    /**
     * The body is encoded as UTF-8 once here; if encoding fails, only a log line is written and
     * the body stays null.
     */
    public FormEncodedRequest(int method, String url, String postBody,
                              com.baidu.common.e.n.b_2<T> listener, com.baidu.common.e.n.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        try {
            body = postBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            com.baidu.common.e.t.d("Unsupported Encoding while trying to get the bytes of %s using %s", postBody, "utf-8");
        }
    }

    @Override
    protected abstract com.baidu.common.e.n<T> a(com.baidu.common.e.i response);

    @Override
    protected void b(T result) {
        listener.a(result);
    }

    /**
     * l() and m() hand back p() and q(), so both pairs always report the same type and body.
     */
    @Override
    public String l() {
        return p();
    }

    @Override
    public byte[] m() {
        return q();
    }

    /**
     * Declares UTF-8 to match the encoding applied to the body in the constructor.
     */
    @Override
    public String p() {
        return "application/x-www-form-urlencoded;charset=utf-8";
    }

    @Override
    public byte[] q() {
        return body;
    }

}
