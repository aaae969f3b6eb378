package com.melneza.mobile.bondapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Long values kept in preferences file BondPreferences.PREFS_NAME (the download id of the APK update).
 */
public class PreferencesUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(BondPreferences.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or -1 when absent
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, -1);
    }

    public static boolean putLong(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    public static void removeSharedPreferenceByKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
