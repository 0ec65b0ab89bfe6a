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
     * String and the boxed types are Serializable, so they must be matched before the Serializable
     * branch or they would throw. Any type not listed returns null.
     */
    private <T> T parse(Class<?> cls, String str) {
        Object obj2 = null;
        if (cls == String.class) {
            obj2 = str;
        } else if (cls == Character.class || cls == Character.TYPE) {
            // Only the first character is used, and an empty string throws
            // StringIndexOutOfBoundsException.
            obj2 = Character.valueOf(str.charAt(0));
        } else if (cls == Integer.class || cls == Integer.TYPE) {
            obj2 = Integer.valueOf(str);
        } else if (cls == Long.class || cls == Long.TYPE) {
            obj2 = Long.valueOf(str);
        } else if (cls == Boolean.class || cls == Boolean.TYPE) {
            // Never throws: any text other than "true" in any case gives false.
            obj2 = Boolean.valueOf(str);
        } else if (cls == Float.class || cls == Float.TYPE) {
            obj2 = Float.valueOf(str);
        } else if (cls == Double.class || cls == Double.TYPE) {
            obj2 = Double.valueOf(str);
        } else if (cls == Byte.class || cls == Byte.TYPE) {
            throw new IllegalArgumentException("Parameter Type:" + cls + " not Support");
        } else if (Serializable.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException("Parameter Type:" + cls + " not Support");
        } else if (Parcelable.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException("Parameter Type:" + cls + " not Support");
        }
        return (T) obj2;
    }

    @Override // com.baidu.iknow.yap.core.ParamSource
    public <T> T get(Class<T> cls, String str) {
        String str2 = this.params.get(str);
        if (str2 == null) {
            return null;
        }
        // Only arrays of reference types fit the Object[] cast. For example "3,5,7" as Integer[]
        // gives {3, 5, 7}.
        if (cls.isArray()) {
            Class<?> componentType = cls.getComponentType();
            // split drops trailing empty parts, so "1,2," gives two items. "" still gives one
            // empty item, which fails to parse as a number.
            String[] split = str2.split(",");
            Object[] objArr = (Object[]) Array.newInstance(componentType, split.length);
            for (int i = 0; i < objArr.length; i++) {
                objArr[i] = parse(componentType, split[i]);
            }
            return (T) objArr;
        }
        return (T) parse(cls, str2);
    }
}
