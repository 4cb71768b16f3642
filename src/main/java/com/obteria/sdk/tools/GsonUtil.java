/*
 * One shared Gson instance converts objects to JSON and back; Gson is thread-safe, so the static
 * field serves every caller.
 */
package com.obteria.sdk.tools;

import android.text.TextUtils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /** "" or null gives null. */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, cls);
    }
}
