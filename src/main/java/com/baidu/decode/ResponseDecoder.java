/*
 * Decodes a Volley response body as text using the charset from Content-Type, defaulting to UTF-8.
 * Returns null if decoding throws, for example on an unsupported charset.
 */
package com.baidu.decode;

public class ResponseDecoder {

    public static String decodeBody(com.android.volley.NetworkResponse networkResponse) {
        String body=null;
        try {
            String charset = com.android.volley.toolbox.HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8");
            body = new String(networkResponse.data, charset);
        } catch (Exception e) {

        }
        return body;
    }
}
