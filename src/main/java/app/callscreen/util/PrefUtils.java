package app.callscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

/**
 * The app's preferences. The forms without a file name use the one default file, through the
 * given context or the application's; the others name their own file.
 */
public class PrefUtils {
    private static final String DEFAULT_FILE = "config";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(BaseApplication.getAppContext(), DEFAULT_FILE);
    }

    /** Returns null when the key is absent. */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context, DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    /** Returns null when the file holds no such key. */
    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }
}
