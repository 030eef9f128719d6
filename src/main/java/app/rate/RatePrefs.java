/*
 * Keeps a count of app entries in the private "CALL_FLASH_RATE" preferences. Its int helpers fall
 * back to the default whenever no preferences object is returned.
 */
package app.rate;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePrefs {

    private static int getIntPref(Context context, String prefName, String key, int defaultVal) {
        SharedPreferences prefs = getPrefs(context, prefName);
        if (prefs != null) {
            return prefs.getInt(key, defaultVal);
        }
        return defaultVal;
    }

    private static SharedPreferences getPrefs(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void incrementEnterCount(Context context) {
        String enterTime = "ENTER_TIME";
        int enterCount = getIntPref(context, "CALL_FLASH_RATE", enterTime, 0);
        // Read, add one, write: the first call stores 1. apply writes to disk asynchronously.
        enterCount += 1;
        putIntPref(context, "CALL_FLASH_RATE", enterTime, enterCount);
    }

    private static void putIntPref(Context context, String prefName, String key, int value) {
        SharedPreferences prefs = getPrefs(context, prefName);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }
}
