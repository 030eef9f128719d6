/*
 * Keeps ad-gating counters and remote-config checks, and passes load, listener and show calls to
 * the FullScreenAdManager singleton by placement key. Counters are stored in preferences as
 * decimal strings and count as 0 unless they are all digits. Remote-config values read as integers
 * drive the percentage draws and thresholds that decide whether a placement should show. loadAd
 * wraps the caller's listener in DelegatingAdListener, while setAdListener stores it unwrapped.
 * The call-result counters kept here are updated by FullScreenAdManager.showAd after that
 * placement's ad is shown.
 */
package ad.trigger;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.callscreen.util.PrefUtils;

import java.util.Random;

public class AdManager {
    private static AdManager instance;
    public static String PREF_NAME = "callresult_pref";
    public static String COUNT_KEY = "callresult_count";
    public static String SHOW_KEY = "callresult_adshow";
    private Context context;

    private AdManager(Context context) {
        this.context = context;
        initAdManager(this.context);
    }

    /**
     * Returns the stored count, or 0 when the value is missing or not all digits. Only in that
     * case does it look at "last_use". The first such call stamps the current time. Once more than
     * 86400000 ms (one day) have passed, a later call restamps and writes the count as "1" through
     * updateCallCount, yet that call still returns 0. A digit string beyond int range makes
     * Integer.parseInt throw.
     */
    public static int getCallCount(Context context, String spName, String key) {
        String count = PrefUtils.getString(context, spName, key);
        if (count == null || count.length() <= 0 || !count.matches("^\\d+$")) {
            String lastDayTime = PrefUtils.getString(context, spName, "last_use");
            if (lastDayTime == null || lastDayTime.length() == 0) {
                // Stamping now means the one-day check below cannot pass on this same call.
                lastDayTime = String.valueOf(System.currentTimeMillis());
                PrefUtils.putString(context, spName, "last_use", lastDayTime);
            }
            // Reset the counter once a day has passed since the last reset
            if (System.currentTimeMillis() - Long.parseLong(lastDayTime) > 86400000) {
                PrefUtils.putString(context, spName, "last_use", String.valueOf(System.currentTimeMillis()));
                updateCallCount(context, spName, key, true);
            }
            return 0;
        }
        return Integer.parseInt(count);
    }

    /**
     * Resetting writes "1", not "0". Otherwise a valid stored value is incremented ("4" becomes
     * "5"), and a missing or non-digit value also becomes "1".
     */
    public static void updateCallCount(Context context, String spName, String key, boolean reset) {
        String newCount = String.valueOf(1);
        if (!reset) {
            String count = PrefUtils.getString(context, spName, key);
            if (count != null && count.length() > 0 && count.matches("^\\d+$")) {
                newCount = String.valueOf(Integer.parseInt(count) + 1);
            }
        }
        PrefUtils.putString(context, spName, key, newCount);
    }

    /**
     * Only the context from the first call is kept; later arguments are ignored once the instance
     * exists.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    private void initAdManager(Context context) {
        // Creating the singleton here builds its whole placement table up front.
        FullScreenAdManager.getInstance(context);
    }

    public void clearAdListener(String placementKey) {
        FullScreenAdManager.getInstance(context).clearAd(placementKey);
    }

    public void loadAd(String placementKey, AdListener customListener) {
        // Replaces the unit's listener with a wrapper, then starts a request unless one is already
        // running for that placement.
        FullScreenAdManager.getInstance(context).loadAd(placementKey, new DelegatingAdListener(customListener, placementKey));
    }

    /**
     * A missing "firstusetime" returns true and an empty one returns false. Otherwise it returns
     * true while less than 86400000 ms have passed since the stored millis.
     */
    public boolean isFirstUse(Context context) {
        String lastUse = PrefUtils.getString(context, "user_info", "firstusetime");
        if (lastUse == null || lastUse.length() <= 0) {
            return lastUse == null;
        }
        return System.currentTimeMillis() - Long.parseLong(lastUse) < 86400000L;
    }

    public boolean shouldShowRcAd(Context context, boolean isFullscreen) {
        // nextInt(100) gives 0..99, so a config value of 30 passes for 30 of 100 draws; 0 never
        // passes and 100 or more always does.
        return getConfigInt("download_rc_ad") > new Random().nextInt(100);
    }

    /**
     * Returns the remote-config value only when it is all digits. Anything else, including digit
     * strings beyond int range (whose parse exception is caught), yields 0.
     */
    public int getConfigInt(String key) {
        try {
            String val = FirebaseRemoteConfig.getInstance().getString(key);
            if (val != null && val.length() > 0 && val.matches("^\\d+$")) {
                return Integer.parseInt(val);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * A non-empty stored value that is not numeric makes Integer.parseInt throw here, whereas
     * getClickSlideCount reads the same value as 0.
     */
    public void updateClickSlideCount(Context context, boolean reset) {
        String count;
        if (!reset) {
            String oldCount = PrefUtils.getString(context, "user_info", "use_click_slide");
            if (oldCount != null && oldCount.length() > 0) {
                int cnt = Integer.parseInt(oldCount);
                count = String.valueOf(cnt + 1);
            } else {
                count = "1";
            }
        } else {
            count = "0";
        }
        PrefUtils.putString(context, "user_info", "use_click_slide", count);
    }

    /**
     * Starts loading the placement when it is idle and keeps the listener it has, where loadAd
     * would replace it.
     */
    public void preload(String placementKey) {
        FullScreenAdManager.getInstance(context).preload(placementKey);
    }

    public void setAdListener(String placementKey, AdListener customListener) {
        // Stores the listener as given, without the DelegatingAdListener wrapper that loadAd adds.
        FullScreenAdManager.getInstance(context).setAdListener(placementKey, customListener);
    }

    /**
     * Both counters go through getCallCount, so either read can also run its daily stamp logic.
     * Example: most time 3, time 2, launch count 3 and shown count 1 gives true; a shown count of
     * 4 gives false.
     */
    public boolean shouldShowCallResultAd(Context context) {
        int adMostTime = getConfigInt("call_result_ad_most_time");
        int count = getConfigInt("call_result_ad_time");
        int launchCnt = getCallCount(context, PREF_NAME, COUNT_KEY);
        int adCnt = getCallCount(context, PREF_NAME, SHOW_KEY);
        if (adCnt > adMostTime) {
            return false;
        }
        return launchCnt > count || launchCnt == 0;
    }

    public boolean shouldShowRecommend(Context context) {
        // The comparison is the reverse of shouldShowRcAd. A value of 30 returns true for draws
        // 31..99, which is 69 of 100.
        return getConfigInt("set_recommend") < new Random().nextInt(100);
    }

    public void onAdShown(String placementKey) {
        // Presents the loaded ad through showAd, which also logs the show or not-loaded analytics
        // event.
        FullScreenAdManager.getInstance(context).showAd(placementKey);
        Log.i("demo_user", placementKey + "展示了");
    }

    public int getClickSlideCount(Context context) {
        String clickSlideCount = PrefUtils.getString(context, "user_info", "use_click_slide");
        if (clickSlideCount == null || clickSlideCount.length() <= 0 || !clickSlideCount.matches("^\\d+$")) {
            return 0;
        }
        return Integer.parseInt(clickSlideCount);
    }

    /**
     * Forwards the five overridden callbacks to the delegate when it is non-null. The placementKey
     * argument is not stored.
     */
    public class DelegatingAdListener extends AdListener {
        private AdListener delegate;

        public DelegatingAdListener(AdListener delegate, String placementKey) {
            this.delegate = delegate;
        }

        @Override
        public void onAdClosed() {
            if (delegate != null) {
                delegate.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (delegate != null) {
                delegate.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (delegate != null) {
                delegate.onAdLeftApplication();
            }
        }

        @Override
        public void onAdLoaded() {
            if (delegate != null) {
                delegate.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            if (delegate != null) {
                delegate.onAdOpened();
            }
        }
    }
}
