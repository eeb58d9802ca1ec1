/*
 * Reads booleans, strings and ints from SharedPreferences, returning the default when the prefs
 * are null or the key is null or empty.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsGetter {
    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defaultValue) {
        if (prefs == null) return defaultValue;

        if (TextUtils.isEmpty(key)) return defaultValue;

        // If the key holds a value of another type, SharedPreferences throws ClassCastException.
        return prefs.getBoolean(key, defaultValue);
    }

    public static String getString(SharedPreferences prefs, String key, String defaultValue) {
        if (prefs == null) return defaultValue;

        if (TextUtils.isEmpty(key)) return defaultValue;

        return prefs.getString(key, defaultValue);
    }

    public static int getInt(SharedPreferences prefs, String key, int defaultValue) {
        if (prefs == null) return defaultValue;

        if (TextUtils.isEmpty(key)) return defaultValue;

        return prefs.getInt(key, defaultValue);
    }
}
