package com.baidu.decode;

/**
 * Receives either the parsed result or the id of the request that failed.
 */
public interface ResponseListener<T> {

    /**
     * Called with the parsed response.
     *
     * @param response the parsed response.
     */
    void onSuccess(T response);

    /**
     * Called when the request failed or timed out.
     *
     * @param requestId  id of the failed request
     */
    void onError(long requestId);

}
