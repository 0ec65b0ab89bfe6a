/*
 * Single-method callback that receives an asynchronous task's result, such as encoded bytes.
 */
package com.baidu.decode;

public interface ResultCallback<T> {
    void onResult(T result);
}
