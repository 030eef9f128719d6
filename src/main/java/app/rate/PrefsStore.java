/*
 * Reads and writes strings in one private SharedPreferences file named by RATE_CONFIG_STORAGE. The
 * two-argument getter returns null for an absent key.
 */
package app.rate;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static final String RATE_CONFIG_STORAGE = "config";

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {

        SharedPreferences preferences = context.getSharedPreferences(RATE_CONFIG_STORAGE, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(RATE_CONFIG_STORAGE, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putString(key, value).commit();
    }
}
