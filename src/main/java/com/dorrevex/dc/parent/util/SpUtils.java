/*
 * Reads and writes one private SharedPreferences file. put chooses the typed setter from the
 * value's runtime type, and get chooses the typed getter from the default's type. A key must
 * therefore be read with a default of the type it was written with, or SharedPreferences throws
 * ClassCastException.
 */
package com.dorrevex.dc.parent.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings store: values are kept by their own type (Boolean, Integer or String) and read
 * back as the type of the given default.
 */
public final class SpUtils {

    private static final String FILE_NAME = "sp_utils";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type is stored as text, so a Long 5L is stored as "5". Storing null equals
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        }
        // A null default gives null when the key is missing.
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static boolean contains(Context context, String key) {
        return getPreferences(context).contains(key);
    }
}
