package com.baidu.iknow.yap.core.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joor.Reflect;
import org.joor.ReflectException;

public class ObjectCache<T> {
    private Map<String, T> entries = new LinkedHashMap<>();

    /**
     * A failed creation returns null and is not cached, so the next get for that key tries again.
     * A null stored through put counts as a miss.
     */
    public synchronized T get(String str) {
        Object obj = this.entries.get(str);
        if (obj == null) {
            // On a miss, instantiate the class named by the key reflectively and cache it
            try {
                obj = Reflect.on(str).create().get();
            } catch (ReflectException e) {
                return null;
            }
            this.entries.put(str, (T) obj);
        }
        return (T) obj;
    }

    public synchronized void put(String str, T t) {
        this.entries.put(str, t);
    }
}
