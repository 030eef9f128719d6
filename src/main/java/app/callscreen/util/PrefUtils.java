/*
 * Reads and writes app settings in Android SharedPreferences files. Every call goes through
 * prefs(context, file). The forms without a context use the application context from
 * BaseApplication, and every form without a file name uses the "config" file, so the context and
 * no-context forms see the same values. Writes use apply(), which updates the in-memory values at
 * once and saves to disk in the background.
 */
package app.callscreen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

import java.io.ByteArrayOutputStream;

/**
 * The app's preferences. The forms without a file name use the one default file, through the
 * given context or the application's; the others name their own file.
 */
public class PrefUtils {
    /**
     * The file shared by all forms that take no file name.
     */
    private static final String DEFAULT_FILE = "config";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // Example: getBoolean("flash") and getBoolean(context, "flash") both read "flash" from
        // "config".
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

    public static boolean getBoolean(String key) {
        // A missing key reads as false here, and as 0 in getInt.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context, DEFAULT_FILE).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The put overloads only pick the typed writer by the value's type.
     */
    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context, DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context, DEFAULT_FILE).getBoolean(key, false);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context, DEFAULT_FILE).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context, DEFAULT_FILE).edit().putInt(key, value).apply();
    }

    /** Keeps the drawable as a PNG, in Base64 text. */
    public static void saveDrawable(Context context, String key, Drawable drawable) {
        // Drawables without a size report -1 as intrinsic width or height, and createBitmap
        // rejects sizes below 1, so each side is at least 1; a ColorDrawable becomes a 1 by 1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to fill the whole bitmap before it is drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Saved in the default file, so getString(key) reads it back; Base64.DEFAULT output
        // contains line breaks, which Base64.decode accepts.
        putString(context, DEFAULT_FILE, key, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
    }

    /** Returns null when the file holds no such key. */
    public static String getString(Context context, String file, String key) {
        // file names any preferences file; each name is a file separate from "config".
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }
}
