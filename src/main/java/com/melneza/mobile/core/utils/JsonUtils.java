package com.melneza.mobile.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers for the JSON text kept in database columns and preferences.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String getJsonStr(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * @return the parsed list, or null for empty input
     */
    @SuppressWarnings("rawtypes")
    public static List getListFromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    /**
     * @return the parsed map, or null for empty input
     */
    public static <K, V> Map<K, V> getMapFromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }
}
