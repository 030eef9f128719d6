package app.video;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last JSON answer of each server address on the device, so lists show at once and
 * offline; the network is asked elsewhere.
 */
public class ConfigFetcher {
    private final SharedPreferences cache;

    public ConfigFetcher(Context context) {
        cache = context.getApplicationContext().getSharedPreferences("config_cache", Context.MODE_PRIVATE);
    }

    /** The kept answer for the address, or null when there is none. */
    public String fetch(String url) {
        // Keyed by the full address, so addresses differing only in their query are kept apart.
        return cache.getString(url, null);
    }

    public Object get(String url) {
        return fetch(url);
    }

    /** existsFlag is 1 when an answer is kept already, which the new one replaces. */
    public void put(String url, int existsFlag, String json) {
        // Replaces any answer kept for the address; the write reaches disk in the background.
        cache.edit().putString(url, json).apply();
    }
}
