/*
 * Helpers shared by the ad tests.
 */
package ad.trigger;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fresh ad singletons for each test, config values, and a listener that records its events. */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    /**
     * Clears the static instance field of both managers by reflection; this throws if either class
     * lacks that field.
     */
    public static void resetAds() throws Exception {
        for (Class<?> type : new Class<?>[]{AdManager.class, FullScreenAdManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Takes alternating keys and values, so config("a", "1", "b", "2") sets a to 1 and b to 2 as
     * remote config defaults. An odd count throws at the last key.
     */
    static void config(String... keyValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    /**
     * Appends the name plus an event word, such as "click loaded", so tests can compare the order
     * of events as one string.
     */
    static AdListener recorder(final String name, final List<String> events) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add(name + " loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                events.add(name + " failed");
            }

            @Override
            public void onAdOpened() {
                events.add(name + " opened");
            }

            @Override
            public void onAdClosed() {
                events.add(name + " closed");
            }
        };
    }
}
