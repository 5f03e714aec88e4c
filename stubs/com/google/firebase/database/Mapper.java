// Part of the Firebase Realtime Database stand-in (com.google.firebase:firebase-database): maps objects to the
// tree and back through Gson, keyed by @PropertyName, skipping @Exclude.
package com.google.firebase.database;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(f -> f.isAnnotationPresent(PropertyName.class) ? f.getAnnotation(PropertyName.class).value() : f.getName())
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Exclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> c) {
                    return false;
                }
            })
            .registerTypeAdapterFactory(new TypeAdapterFactory() {
                @Override
                public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                    if (!type.getRawType().isEnum()) {
                        return null;
                    }
                    TypeAdapter<T> byName = gson.getDelegateAdapter(this, type);
                    return new TypeAdapter<T>() {
                        @Override
                        public void write(JsonWriter out, T value) throws IOException {
                            byName.write(out, value);
                        }

                        @Override
                        public T read(JsonReader in) throws IOException {
                            boolean isNull = in.peek() == JsonToken.NULL;
                            T value = byName.read(in);
                            if (value == null && !isNull) {
                                throw new JsonSyntaxException("No enum constant in " + type);
                            }
                            return value;
                        }
                    };
                }
            })
            .create();

    private Mapper() {
    }

    static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    static <T> T fromTree(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        try {
            return GSON.fromJson(GSON.toJsonTree(value), type);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value to " + type.getName() + ": " + e.getMessage(), e);
        }
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>(FirebaseDatabase.ORDER);
            for (Map.Entry<String, JsonElement> child : element.getAsJsonObject().entrySet()) {
                Object value = fromJson(child.getValue());
                if (value != null) {
                    map.put(child.getKey(), value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            // Firebase stores a List as a map keyed by index; here any array fails.
            throw new DatabaseException("Lists are not supported by this stand-in");
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (!primitive.isNumber()) {
            return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
        }
        double number = primitive.getAsDouble();
        return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
    }
}
