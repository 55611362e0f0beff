package com.lordatia.x1.x1.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON for cached responses, intent extras and request bodies. Dates use the API's format, so
 * what it writes reads back the same.
 */
public class JsonUtil {
    private static JsonUtil instance;

    private final Gson mGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }

    /**
     * A null string gives null.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return json == null ? null : mGson.fromJson(json, clazz);
    }

    /**
     * A null string gives null.
     */
    public <T> T fromJson(String json, Type type) {
        return json == null ? null : mGson.<T>fromJson(json, type);
    }
}
