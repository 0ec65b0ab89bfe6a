package com.baidu.decode;

/**
 * One engine per app type, kept by NetworkFacade; RequestQueue waits on isReady before sending.
 */
public interface NetworkEngine {
    /**
     * 发送请求
     */
    void sendAsync(RequestParams params, BaseRequest request);
    /**
     * 发送请求
     */
    void sendWith(RequestParams params, BaseRequest request);
    /**
     * 判断引擎状态
     */
    boolean isReady();
    /**
     * 写入请求配置
     */
    void configure(RequestConfig requestConfig);
    /**
     * 写入请求header
     */
    void connectWith(HttpHeaders httpHeaders, BaseRequest request);
    /**
     * 网络引擎队列的抽象
     */
    <T> com.baidu.decode.Response<T> enqueue(com.baidu.decode.Response<T> response, BaseRequest<T> request);
    /**
     * 获取网络引擎队列的抽象
     */
    <T> com.baidu.decode.Response<T> getPendingQueue();
}
