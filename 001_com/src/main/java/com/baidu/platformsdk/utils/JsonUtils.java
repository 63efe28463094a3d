/*
 * Reads values from org.json objects without throwing. getString and getNumber treat a null
 * object, a null key, a missing key and JSON null alike and return null, and optString builds on
 * getString to return "" instead.
 */
package com.baidu.platformsdk.utils;

import org.json.JSONObject;

/**
 * Lenient reads of server JSON: a missing key or a JSON null gives null instead of an exception.
 */
public class JsonUtils {

    protected JsonUtils() {
    }

    /**
     * @return the value as text (numbers and booleans too), null if the object, the key or the
     *         value is missing or JSON null
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        // String.valueOf of the stored value: 12 gives "12", true gives "true", and a nested
        // object gives its JSON text.
        return String.valueOf(json.opt(key));
    }

    /**
     * @return the value as text, "" where {@link #getString} gives null
     */
    public static String optString(JSONObject json, String key) {
        String value = getString(json, key);
        return value == null ? "" : value;
    }

    /**
     * @return the number, or a number parsed from text; null if missing or not a number
     */
    public static Number getNumber(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            String text = String.valueOf(value).trim();
            // A dot or an exponent sign picks Double, anything else Long: "12" gives 12L, "1.5"
            // and "1e3" give Doubles, and "abc" or "true" fail to parse and give null.
            if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
                return Double.valueOf(text);
            }
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
