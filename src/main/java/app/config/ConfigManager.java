package app.config;

import android.content.Context;
import android.util.Log;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Sets the Remote Config defaults and fetches the current values, which then take effect.
 */
public class ConfigManager {
    /** Fetched values are kept this many seconds before the next fetch goes to the network. */
    private static final long CACHE_SECONDS = 3600;
    private static ConfigManager instance;

    private ConfigManager() {
    }

    /**
     * The context is not kept; one instance serves the whole process.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setDefaults() {
        // The defaults answer every read until a fetch has been activated.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
    }

    public void fetchConfig() {
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Values younger than CACHE_SECONDS come from the local cache without a network call.
        config.fetch(CACHE_SECONDS).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Fetched values take effect only after activation; a failed fetch keeps the
                // current ones.
                config.activateFetched();
            } else {
                Log.i("ConfigManager", "fetch failed");
            }
        });
    }
}
