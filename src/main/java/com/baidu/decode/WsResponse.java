/*
 * Presents a WebSocket reply as a Volley NetworkResponse with status 200, no headers and the
 * payload as data.
 */
package com.baidu.decode;

import java.util.Collections;

public class WsResponse extends com.android.volley.NetworkResponse {
    public Object result = null;

    public WsResponse(Object result, byte[] payload) {
        super(200, payload, Collections.<String, String>emptyMap(), false);
        this.result = result;
    }
}
