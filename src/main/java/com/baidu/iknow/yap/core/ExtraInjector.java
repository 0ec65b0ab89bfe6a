/*
 * Hook called by ExtraInjectorRegistry with a target and the ParamSource built for it.
 */
package com.baidu.iknow.yap.core;

import java.util.Map;

public interface ExtraInjector<T> {
    Map<String, Object> inject(T target, ParamSource source);
}
