/*
 * Small helpers for parsing numbers, formatting dates and reading JSON fields with defaults.
 */
package com.yc.basis.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class DataUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null or non-numeric text such as "12a" gives 0.
     */
    public static int StrToInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getYuan() {
        return "¥";
    }

    public static String timeToData(long time) {
        return timeToData(time, "yyyy-MM-dd");
    }

    public static String timeToData(long time, String pattern) {
        // Creates a new formatter on each call, since SimpleDateFormat must not be shared across
        // threads; it uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * The getters below give "" or 0 for a missing or null field.
     */
    public static String getString(JSONObject object, String key) {
        // isNull also covers JSON null, which optString alone would return as the text "null".
        return object.isNull(key) ? "" : object.optString(key);
    }

    public static int getInt(JSONObject object, String key) {
        return object.optInt(key);
    }

    public static long getLong(JSONObject object, String key) {
        return object.optLong(key);
    }

    public static double getDouble(JSONObject object, String key) {
        // Returns 0 instead of optDouble's usual NaN.
        return object.optDouble(key, 0);
    }

    public static boolean isObject(JSONObject object, String key) {
        return object.optJSONObject(key) != null;
    }
}
