/*
 * Stores booleans in one private SharedPreferences file named local_storage; init must run first,
 * or every getter and setter throws NullPointerException.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，init 之后可用
 */
public class LocalStorage {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Uses the application context, so the static field holds no Activity.
        preferences = context.getApplicationContext().getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
