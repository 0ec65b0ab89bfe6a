package com.baidu.common.helper;

import com.google.jtm.j;
import com.google.jtm.k;
import com.google.jtm.l;
import com.google.jtm.w;
import com.google.jtm.x;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GsonProvider {

    private static com.google.jtm.f gson = null;
    // 反序列化时将键类型按对应的值类型解析
    private static HashMap<Type, Type> registeredTypes = new HashMap<Type, Type>();

    // 枚举按常量下标序列化和反序列化
    static x enumFactory = new x() {
        @Override
        public <T> w<T> a(com.google.jtm.f gson, com.google.jtm.b.a_2<T> type) {
            final Class<? super T> rawType = type.a();
            if (!rawType.isEnum()) {
                return null;
            }
            final Object[] constants = rawType.getEnumConstants();
            return new w<T>() {
                @Override
                public void a(com.google.jtm.c.c_2 jsonWriter, T value) throws IOException {
                    if (value != null) {
                        int index = 0;
                        // Matches by toString, not identity, so if several constants share a
                        // string, the first one wins.
                        for (; index < constants.length; ++index) {
                            if (constants[index].toString().equals(value.toString())) {
                                break;
                            }
                        }
                        // 未匹配到时写入0
                        if (index >= constants.length) {
                            index = 0;
                        }
                        jsonWriter.a(index);
                    }else{
                        jsonWriter.f();
                    }
                }

                @Override
                public T a(com.google.jtm.c.a_2 jsonReader) {
                    T chosen;
                    if (jsonReader.f() == com.google.jtm.c.b_2.NULL) {
                        chosen = null;
                        jsonReader.j();
                    }else {
                        // The stored position is used directly as an array index. A value outside
                        // 0 to constants.length - 1 throws ArrayIndexOutOfBoundsException, and
                        // reordering the enum's constants changes which constant is read back.
                        chosen = (T)constants[ jsonReader.m() ];
                    }

                    return chosen;
                }
            };
        }
    };

    private static final w<Boolean> booleanAdapter = new w<Boolean>() {
        @Override
        public Boolean a(com.google.jtm.c.a_2 in) {
            // A NULL token reads as FALSE rather than null, and a nonzero number is true. A string
            // is true only for "true" in any letter case, per Boolean.parseBoolean.
            com.google.jtm.c.b_2 jsonToken = in.f();
            switch (jsonToken) {
                case NULL:
                    in.j();
                    return Boolean.FALSE;
                case BOOLEAN:
                    return Boolean.valueOf(in.i());
                case NUMBER:
                    return in.m() != 0;
                case STRING:
                    @SuppressWarnings("deprecation")
                    String val = in.h();
                    return Boolean.parseBoolean(val);
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + jsonToken);
            }
        }

        @Override
        public void a(com.google.jtm.c.c_2 out, Boolean value) throws IOException {
            if (value == null) {
                out.f();
            } else {
                // Passes 1L or 0L rather than the boolean itself, which the NUMBER branch above
                // turns back into true and false.
                out.a(value.booleanValue() ? 1L : 0L);
            }
        }
    };

    public static com.google.jtm.f getGson() {
        // registeredTypes is read only here, while the instance is first built, so entries added
        // later are not applied.
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    com.google.jtm.g builder = new com.google.jtm.g();
                    for (Map.Entry<Type, Type> entry : registeredTypes.entrySet()) {
                        final Type key = entry.getKey();
                        final Type valueType = entry.getValue();
                        builder.a(key, new k() {
                            @Override
                            public Object a(l json, Type typeOfT, j context)
                                    {
                                // A null element yields null. Any other element is read as the
                                // mapped value type.
                                if (json == null)
                                    return null;
                                return context.a(json, valueType);
                            }
                        });
                    }
                    // Registered for both the boxed and the primitive type so both kinds of field
                    // follow the same rules.
                    builder.a(Boolean.class, booleanAdapter);
                    builder.a(boolean.class, booleanAdapter);
                    builder.a(enumFactory);

                    gson = builder.b();
                }
            }
        }
        return gson;
    }

}
