/*
 * Builds one shared Gson instance with custom rules. Enums are written and read as their constant
 * index, booleans as 1 and 0 with lenient reading. Each entry of registeredTypes makes a declared
 * type deserialize as another type. getGson assembles these on its first call and returns the same
 * instance afterwards.
 */
package com.baidu.common.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GsonProvider {

    private static Gson gson = null;
    // 反序列化时将键类型按对应的值类型解析
    private static HashMap<Type, Type> registeredTypes = new HashMap<Type, Type>();

    // 枚举按常量下标序列化和反序列化
    static TypeAdapterFactory enumFactory = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null for non-enum types lets Gson fall through to its other adapters.
            final Class<? super T> rawType = type.getRawType();
            if (!rawType.isEnum()) {
                return null;
            }
            final Object[] constants = rawType.getEnumConstants();
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter jsonWriter, T value) throws IOException {
                    if (value != null) {
                        // Matches by toString rather than identity, so for an enum {A, B, C} the
                        // value C is written as 2; a value whose toString matches no constant is
                        // written as 0.
                        int index = 0;
                        for (; index < constants.length; ++index) {
                            if (constants[index].toString().equals(value.toString())) {
                                break;
                            }
                        }
                        // 未匹配到时写入0
                        if (index >= constants.length) {
                            index = 0;
                        }
                        jsonWriter.value(index);
                    }else{
                        jsonWriter.nullValue();
                    }
                }

                @Override
                public T read(JsonReader jsonReader) throws IOException {
                    T chosen;
                    if (jsonReader.peek() == JsonToken.NULL) {
                        chosen = null;
                        jsonReader.nextNull();
                    }else {
                        // Reads the index back by array position, so 2 becomes C again; an index
                        // outside the constants throws ArrayIndexOutOfBoundsException, and
                        // constant order must stay stable for stored data to keep its meaning.
                        chosen = (T)constants[ jsonReader.nextInt() ];
                    }

                    return chosen;
                }
            };
        }
    };

    private static final TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken jsonToken = in.peek();
            switch (jsonToken) {
                case NULL:
                    in.nextNull();
                    // A JSON null reads as false, never as a null Boolean.
                    return Boolean.FALSE;
                case BOOLEAN:
                    return Boolean.valueOf(in.nextBoolean());
                case NUMBER:
                    // Any nonzero integer is true, for example 2; a fractional number such as 1.5
                    // makes nextInt throw NumberFormatException.
                    return in.nextInt() != 0;
                case STRING:
                    @SuppressWarnings("deprecation")
                    String val = in.nextString();
                    // Case-insensitive match on true; every other string, including 1, reads as
                    // false.
                    return Boolean.parseBoolean(val);
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + jsonToken);
            }
        }

        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // Written as numbers, so the output round-trips through the NUMBER branch of read.
                out.value(value.booleanValue() ? 1L : 0L);
            }
        }
    };

    public static Gson getGson() {
        if (gson == null) {
            // Checked again under the class lock so concurrent first calls build the instance only
            // once.
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    // registeredTypes is read only here, while the instance is built, so entries
                    // added after the first getGson call do not affect it. Each key type is
                    // deserialized as its mapped value type, for example an interface key mapped
                    // to an implementing class.
                    for (Map.Entry<Type, Type> entry : registeredTypes.entrySet()) {
                        final Type key = entry.getKey();
                        final Type valueType = entry.getValue();
                        builder.registerTypeAdapter(key, new JsonDeserializer<Object>() {
                            @Override
                            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                                    {
                                if (json == null)
                                    return null;
                                return context.deserialize(json, valueType);
                            }
                        });
                    }
                    builder.registerTypeAdapter(Boolean.class, booleanAdapter);
                    // Registered for both the boxed and primitive types because Gson looks up
                    // adapters for each separately.
                    builder.registerTypeAdapter(boolean.class, booleanAdapter);
                    builder.registerTypeAdapterFactory(enumFactory);

                    gson = builder.create();
                }
            }
        }
        return gson;
    }

}
