/*
 * Fallback bridge handler that ignores the incoming data and answers each call with a fixed
 * string.
 */
package com.baidu.exp.cam.core.jsbridge;

public class DefaultJsBridgeHandler implements JsBridgeHandler {

    String handlerName = "DefaultHandler";

    @Override
    public void handle(final String data, JsResponseCallback callback) {
        // With a null callback, the call does nothing.
        if (callback != null) {
            callback.onResponse("DefaultHandler response data");
        }
    }

}
