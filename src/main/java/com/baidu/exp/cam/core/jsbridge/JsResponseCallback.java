/*
 * Receives a handler's reply string; DefaultJsBridgeHandler calls it once for each message it
 * handles.
 */
package com.baidu.exp.cam.core.jsbridge;

public interface JsResponseCallback {
    public void onResponse(String data);
}
