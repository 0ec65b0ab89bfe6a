/*
 * ParamSource over a map of strings, such as URI query parameters, that converts a value to the
 * requested type when it is read. get handles an array by splitting the text on commas and running
 * parse on each piece.
 */
package com.baidu.iknow.yap.core.params;

import android.os.Parcelable;

import com.baidu.iknow.yap.core.ParamSource;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Map;

public class MapParamSource implements ParamSource {
    private Map<String, String> params;

    public MapParamSource(Map<String, String> map) {
        this.params = map;
    }

    /**
     * Types outside the listed cases, such as List, fall through and give null. String and the
     * boxed types are all tested before the Serializable check, so that check never rejects them.
     */
    private <T> T parse(Class<?> cls, String text) {
        Object value = null;
        if (cls == String.class) {
            value = text;
        } else if (cls == Character.class || cls == Character.TYPE) {
            // Only the first character is kept; empty text throws StringIndexOutOfBoundsException.
            value = Character.valueOf(text.charAt(0));
        } else if (cls == Integer.class || cls == Integer.TYPE) {
            value = Integer.valueOf(text);
        } else if (cls == Long.class || cls == Long.TYPE) {
            value = Long.valueOf(text);
        } else if (cls == Boolean.class || cls == Boolean.TYPE) {
            // Any text other than "true" (case ignored) gives false, e.g. "1" or "yes".
            value = Boolean.valueOf(text);
        } else if (cls == Float.class || cls == Float.TYPE) {
            value = Float.valueOf(text);
        } else if (cls == Double.class || cls == Double.TYPE) {
            value = Double.valueOf(text);
        } else if (cls == Byte.class || cls == Byte.TYPE) {
            throw new IllegalArgumentException("Parameter Type:" + cls + " not Support");
        } else if (Serializable.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException("Parameter Type:" + cls + " not Support");
        } else if (Parcelable.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException("Parameter Type:" + cls + " not Support");
        }
        return (T) value;
    }

    @Override
    public <T> T get(Class<T> cls, String key) {
        String value = this.params.get(key);
        if (value == null) {
            return null;
        }
        // The component type must be a reference type such as Integer[], because the new array is
        // cast to Object[]; "1,2,3" then gives three Integers.
        if (cls.isArray()) {
            Class<?> componentType = cls.getComponentType();
            // split drops trailing empty pieces, so "1,2," gives two elements; an inner empty
            // piece still reaches parse.
            String[] parts = value.split(",");
            Object[] array = (Object[]) Array.newInstance(componentType, parts.length);
            for (int i = 0; i < array.length; i++) {
                array[i] = parse(componentType, parts[i]);
            }
            return (T) array;
        }
        return parse(cls, value);
    }
}
