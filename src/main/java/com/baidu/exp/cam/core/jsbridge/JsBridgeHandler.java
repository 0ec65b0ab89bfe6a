/*
 * Contract for handling one bridge message and replying through the given callback.
 */
package com.baidu.exp.cam.core.jsbridge;

public interface JsBridgeHandler {
    public void handle(String data, JsResponseCallback callback);
}
