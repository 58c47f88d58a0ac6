package com.norroza.log;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * value must be non-null; anything that is not an array is rejected with a JSONException.
     */
    public static JSONArray arrayToJson(Object value) throws JSONException {
        if (!value.getClass().isArray()) {
            throw new JSONException("Not a primitive data: " + value.getClass());
        }
        int length = Array.getLength(value);
        JSONArray result = new JSONArray();
        for (int i = 0; i < length; i++) {
            result.put(toJsonValue(Array.get(value, i)));

        }
        return result;
    }

    public static JSONArray collectionToJson(Collection collection) {
        JSONArray result = new JSONArray();
        if (collection != null) {
            for (Object o : collection) {
                result.put(toJsonValue(o));
            }
        }
        return result;
    }

    public static JSONObject mapToJson(Map<?, ?> params) {
        JSONObject data = new JSONObject();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // Every map key must be a String: other key types throw ClassCastException and a null
            // key throws NullPointerException.
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            try {
                data.put(key, toJsonValue(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return data;
    }

    /**
     * Unsupported types end up null, so those values are dropped; JSON containers are passed
     * through unchanged.
     */
    private static Object toJsonValue(Object value) {
        Object newValue = null;
        if (value == null) {
            return null;
        }

        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }

        try {
            if (value instanceof Collection) {
                return collectionToJson((Collection) value);
            }

            if (value.getClass().isArray()) {
                return arrayToJson(value);
            }

            if (value instanceof Map) {
                return mapToJson((Map<?, ?>) value);
            }

            if (value instanceof Boolean
                    || value instanceof Byte
                    || value instanceof Character
                    || value instanceof Double
                    || value instanceof Float
                    || value instanceof Integer
                    || value instanceof Long
                    || value instanceof Short
                    || value instanceof String) {
                newValue = value;
            } else if (value.getClass().getPackage().getName().startsWith("java.")) {
                newValue = value.toString();
            }
        } catch (Exception ignored) {
        }
        return newValue;
    }
}
