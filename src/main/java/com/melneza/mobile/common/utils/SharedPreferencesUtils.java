/*
 * Wraps one private SharedPreferences file. setParam and getParam map a value's runtime type to
 * the matching typed put and get. getParam chooses the type from defaultValue, so a key must be
 * read with a default of the type it was written with. setObject and getObject keep a Serializable
 * as a Base64 string of its Java serialization. Writes use apply(), so the in-memory value changes
 * at once and the disk write happens later.
 */
package com.melneza.mobile.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's preferences (file "bondapp"). Plain values keep their type; objects are stored
 * Java-serialized, Base64-encoded.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "bondapp";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key with its own type (String, Integer, Boolean, Float, Long).
     *
     * @param flag unused by every caller (always false)
     */
    public static void setParam(Context ctx, String key, Object value, boolean flag) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        // A null value removes the key, so a later getParam returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as a Double 1.5, is stored as its text "1.5" and can only be
            // read back with a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * @return the stored value with the type of defaultValue, or defaultValue when absent
     */
    public static Object getParam(Context ctx, String key, Object defaultValue) {
        SharedPreferences sp = prefs(ctx);
        // Absent keys return defaultValue itself, which may be null.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            // A null or String default reads the key as a string. A key stored as an int read this
            // way throws ClassCastException, which yields the default.
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            // stored under another type
            return defaultValue;
        }
    }

    /**
     * Stores a Serializable object; null clears the key.
     */
    public static void setObject(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                // Closing flushes the object stream, so toByteArray holds the complete
                // serialization.
                out.close();
                // NO_WRAP here must match the flag used for decoding in getObject.
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                LogUtil.getLogger().e("setObject " + key + ": " + e);
                // Returns before apply, so a failed serialization leaves any earlier value under
                // the key.
                return;
            }
        }
        editor.apply();
    }

    /**
     * @return the stored object, or null when absent or unreadable
     */
    public static <T> T getObject(Context ctx, String key, Class<T> clazz) {
        String text = prefs(ctx).getString(key, null);
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, caught below with
            // the stream errors.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                Object value = in.readObject();
                // An object of another class gives null rather than a ClassCastException at the
                // caller.
                return clazz.isInstance(value) ? clazz.cast(value) : null;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.getLogger().e("getObject " + key + ": " + e);
        } catch (ClassNotFoundException e) {
            LogUtil.getLogger().e("getObject " + key + ": " + e);
        } catch (IllegalArgumentException e) {
            LogUtil.getLogger().e("getObject " + key + ": " + e);
        }
        return null;
    }
}
