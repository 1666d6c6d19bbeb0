/*
 * Converts between objects and JSON with one shared Gson instance. Parse errors come out as
 * checked org.json exceptions.
 */
package com.selratra.vcardsupplier.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;

/**
 * JSON for values kept in preferences and for logging. toJson(null) gives "null", and parsing a
 * null, empty or "null" string gives null.
 */
public class JsonParser {

    /**
     * One instance is reused for every call; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T parseObject(String json, Class<T> cls) throws JSONException {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            // Gson's unchecked syntax error is rethrown as JSONException, so callers handle it the
            // same way as org.json failures.
            throw new JSONException(e.getMessage());
        }
    }
}
