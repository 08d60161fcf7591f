/*
 * Converts objects to and from JSON through one shared Gson instance, which is thread-safe, so any
 * thread may call it.
 */
package com.zennerio.yisou.bilibili.base.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
