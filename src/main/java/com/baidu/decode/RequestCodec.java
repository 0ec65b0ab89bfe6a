/*
 * Codec for an app type, reached through NetworkFacade: it prepares headers, encodes and decodes
 * WebSocket requests, and wraps the default SwitchConfig.
 */
package com.baidu.decode;

public interface RequestCodec {
     void prepare(HttpHeaders httpHeaders);
     byte[] encode(WsRequest request);
     WsRequest decode(byte[] dataBytes);
     void prepareWith(HttpHeaders httpHeaders, BaseRequest request);
     SwitchConfig wrap(SwitchConfig switchConfig);
}
