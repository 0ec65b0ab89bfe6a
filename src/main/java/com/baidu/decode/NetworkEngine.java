/*
 * Hooks that a network engine supplies for an app type. NetworkFacade forwards to them, and
 * RequestQueue uses isReady to hold its head request and getDroppedResponse to answer requests
 * discarded by clearQueue.
 */
package com.baidu.decode;

public interface NetworkEngine {
    /**
     * 加入公共参数
     */
    void addParams(RequestParams params, BaseRequest request);
    /**
     * 参数和URL已构建
     */
    void onParamsBuilt(RequestParams params, BaseRequest request);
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
    void addHeaders(HttpHeaders httpHeaders, BaseRequest request);
    /**
     * 分发前过滤结果
     */
    <T> com.baidu.decode.Response<T> filterResponse(com.baidu.decode.Response<T> response, BaseRequest<T> request);
    /**
     * 清空队列时交给请求的结果
     */
    <T> com.baidu.decode.Response<T> getDroppedResponse();
}
