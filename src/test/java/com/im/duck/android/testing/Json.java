/*
 * Parses JSON text with org.json's tokener, then converts the result recursively. Objects become
 * maps that keep key order, arrays become lists, JSON null becomes Java null, and other values
 * pass through as the tokener produced them.
 */
package com.im.duck.android.testing;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Turns JSON text into the Java values a Flutter codec delivers: Map, List, String, Integer... */
public final class Json {
    private Json() {
    }

    public static Object parse(String text) throws Exception {
        return convert(new JSONTokener(text).nextValue());
    }

    private static Object convert(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(convert(array.get(i)));
            return list;
        }
        // JSONObject.NULL is a sentinel object, not null, so it has to be mapped here or a JSON
        // null would reach callers as a non-null value.
        if (value == JSONObject.NULL) return null;
        return value;
    }
}
