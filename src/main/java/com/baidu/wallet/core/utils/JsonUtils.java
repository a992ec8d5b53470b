/*
 * Wraps one shared Gson instance for converting objects to and from JSON.
 */
package com.baidu.wallet.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

public final class JsonUtils {
    private static final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) throws JSONException {
        try {
            // Gson's parse failures are rethrown as org.json's checked JSONException carrying the
            // same message, so callers handle a single exception type.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
