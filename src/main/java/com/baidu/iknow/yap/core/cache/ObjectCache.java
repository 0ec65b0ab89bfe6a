/*
 * Synchronized cache keyed by class names. On a miss, jOOR creates an instance of that class with
 * its no-arg constructor, and the cache keeps that instance.
 */
package com.baidu.iknow.yap.core.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joor.Reflect;
import org.joor.ReflectException;

public class ObjectCache<T> {
    private Map<String, T> entries = new LinkedHashMap<>();

    public synchronized T get(String key) {
        // A stored null counts as a miss and triggers creation.
        Object value = this.entries.get(key);
        if (value == null) {
            // On a miss, instantiate the class named by the key reflectively and cache it
            try {
                value = Reflect.on(key).create().get();
            } catch (ReflectException e) {
                // A failed creation is not cached, so each later get for that key tries reflection
                // again.
                return null;
            }
            this.entries.put(key, (T) value);
        }
        return (T) value;
    }

    public synchronized void put(String key, T value) {
        this.entries.put(key, value);
    }
}
