package com.baidu.decode;

/**
 * WsRequest思业务辅助状态类
 */
public class WsRequestState {
    /**
     * 请求保存的主业务类
     */
    public BaseRequest request;
    /**
     * 请求结果回调
     */
    public ResponseListener listener;
    /**
     * 超时后置任务
     */
    public Runnable timeoutTask;
}
