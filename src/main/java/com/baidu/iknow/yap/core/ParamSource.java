/*
 * Typed key lookup; the implementations read Intent extras or a string map.
 */
package com.baidu.iknow.yap.core;

public interface ParamSource {
    <T> T get(Class<T> cls, String key);
}
