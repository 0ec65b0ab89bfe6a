package com.baidu.decode;

public class ResponseDecoder {

    /**
     * Decodes the body bytes with the charset obtained from the response; any failure yields null.
     */
    public static String decodeBody(com.baidu.common.e.i networkResponse) {
        String memo=null;
        try {
            String charset = com.baidu.common.e.b.d.a(networkResponse.c, "utf-8");
            memo = new String(networkResponse.b, charset);
        } catch (Exception e) {

        }
        return memo;
    }
}
