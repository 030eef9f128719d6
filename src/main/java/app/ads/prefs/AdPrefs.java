/*
 * Keeps promoted-app ad data in the private "picsjoin_ad" preferences and loads ad-server answers
 * into it. A caller registers a PrefsCallback for a key with listen, then calls fetch with that
 * key. The POST runs on OkHttp's background thread: a successful body is saved under the key and
 * handed to onSuccess, and a failure goes through failed, which may hand on the saved body
 * instead.
 */
package app.ads.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.ServerHosts;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The promoted-app ads' store: values by key, and answers fetched from the ad server kept under a
 * key, each handed to the callback that listens to that key.
 */
public class AdPrefs {
    private static AdPrefs instance;
    private final SharedPreferences prefs;
    /**
     * One callback per key, with a later listen replacing the earlier one; the map is reached only
     * through synchronized methods because answers arrive on OkHttp's threads.
     */
    private final Map<String, PrefsCallback> listeners = new HashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    public interface PrefsCallback {
        void onFailure();

        void onSuccess(String cache);
    }

    private AdPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("picsjoin_ad", Context.MODE_PRIVATE);
    }

    public static synchronized AdPrefs get(Context context) {
        if (instance == null) {
            instance = new AdPrefs(context);
        }
        return instance;
    }

    public void putLong(Context context, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key) {
        return prefs.getLong(key, 0L);
    }

    public boolean contains(Context context, String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public synchronized void listen(String key, PrefsCallback callback) {
        listeners.put(key, callback);
    }

    private synchronized PrefsCallback listener(String key) {
        return listeners.get(key);
    }

    /**
     * Posts the JSON body to the server and keeps the answer under key. With checkVersion 1 a
     * failed fetch hands on the answer kept before instead of a failure.
     */
    public void fetch(String url, String jsonBody, final int checkVersion, final String key) {
        // ServerHosts.resolve may redirect the address; the body is sent as UTF-8 JSON.
        Request request = new Request.Builder().url(ServerHosts.resolve(url))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(checkVersion, key);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; string() also closes the response, so
                // both paths leave it closed.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    failed(checkVersion, key);
                    return;
                }
                // Only a successful answer replaces the saved one; with no listener it is still
                // kept.
                prefs.edit().putString(key, body).apply();
                PrefsCallback callback = listener(key);
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }
        });
    }

    private void failed(int checkVersion, String key) {
        PrefsCallback callback = listener(key);
        String cache = getString(key);
        if (callback == null) {
            return;
        }
        // Example: checkVersion 1 with a body saved by an earlier fetch calls onSuccess with that
        // old body; checkVersion 0, or nothing saved, calls onFailure.
        if (checkVersion == 1 && cache != null) {
            callback.onSuccess(cache);
        } else {
            callback.onFailure();
        }
    }
}
