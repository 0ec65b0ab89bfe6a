/*
 * Converts one WsResponse into a typed result for WebSocket requests.
 */
package com.baidu.decode;

public interface WsParser <T> {
    T parse(WsResponse response);
}
