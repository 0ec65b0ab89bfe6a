/*
 * Data for one WebSocket exchange, matched to replies by requestId, with a WsRequestState created
 * alongside it.
 */
package com.baidu.decode;

/**
 * 标记一个WebSocket请求
 */
public class WsRequest {
    /**
     * 请求数据
     */
    public Object data;
    /**
     * 请求 id
     */
    public long requestId;
    /**
     * 二进制数据
     */
    public byte[] payload;
    
    private WsRequestState state = new WsRequestState(); 
    
    public WsRequestState getState() {
        return state;
    }
    
}
