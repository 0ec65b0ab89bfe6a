/*
 * Returns the EventBindingNotifyAll object from the given class's package; it is created
 * reflectively once and cached, and the result is null when creation fails.
 */
package com.baidu.iknow.yap.core;

import com.baidu.iknow.yap.core.cache.ObjectCache;

public class EventNotifier {
    private static ObjectCache<Object> notifiers = new ObjectCache<>();

    public static <T> T get(Class<T> cls) {
        return (T) notifiers.get(cls.getPackage().getName() + ".EventBindingNotifyAll");
    }
}
