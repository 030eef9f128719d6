/*
 * Singleton that owns a fixed map from placement keys to AdUnit objects and drives each unit's
 * AdLoadChain. preload starts a request only when the chain is idle. Before the request it sets
 * the chain's level mode, which comes from a remote-config percentage draw cached in preferences
 * for five hours. showAd presents a loaded ad and logs an analytics event named for the placement,
 * and for the call-result placement it also updates AdManager's counters. Every public method
 * ignores keys that are not in the map.
 */
package ad.trigger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ad.interstitial.AdLoadChain;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.callscreen.util.PrefUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenAdManager {
    private static FullScreenAdManager instance;
    /**
     * Filled once by initAdUnits in the constructor; later methods only read it.
     */
    private Map<String, AdUnit> adUnits = new HashMap<>();
    private Context context;

    private FullScreenAdManager(Context context) {
        this.context = context;
        initAdUnits();
    }

    /**
     * Only the first context is kept and is used for preferences and analytics; the units
     * themselves are built with the application context.
     */
    public static FullScreenAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FullScreenAdManager.class) {
                if (instance == null) {
                    instance = new FullScreenAdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads "uselevelmode" from a JSON remote-config value. nextInt(100)+1 spans 1..100, so a
     * value of 25 returns true for 25 of 100 draws. Input that is not JSON, or a missing field
     * (optString gives a non-matching string), returns false. A digit string beyond int range
     * throws NumberFormatException, which is not caught here.
     */
    private boolean isLevelPartEnabled() {
        String levelPartInfo = FirebaseRemoteConfig.getInstance().getString("fastcallflash_ad_inte_am_levelpart_info");
        try {
            JSONObject config = new JSONObject(levelPartInfo);
            String levelpartAdMode = config.optString("uselevelmode");
            if (levelpartAdMode.matches("^\\d+$")) {
                return new Random().nextInt(100) + 1 <= Integer.parseInt(levelpartAdMode);
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void initAdUnits() {
        adUnits.clear();
        // Only the first three units carry a remote-config key; the rest are built from an ad unit
        // id alone.
        adUnits.put("download_ad_request", new AdUnit("download_ad", "YOUR_DOWNLOAD_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("click_ad_request", new AdUnit("click_ad", "YOUR_CLICK_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("click_ad_newuser_request", new AdUnit("click_new", "YOUR_CLICK_NEWUSER_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("launch_ad_show", new AdUnit("YOUR_LAUNCH_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("trigger_ad_show", new AdUnit("YOUR_TRIGGER_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("back_ad_show", new AdUnit("YOUR_BACK_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("apply_ad_show", new AdUnit("YOUR_APPLY_AD_UNIT_ID", BaseApplication.getAppContext()));

        adUnits.put("call_result_ad_request", new AdUnit("YOUR_CALL_RESULT_AD_UNIT_ID", BaseApplication.getAppContext()));

        adUnits.put("download_rc_ad_request", new AdUnit("YOUR_DOWNLOAD_RC_AD_UNIT_ID", BaseApplication.getAppContext()));


        adUnits.put("resultpage_click_more", new AdUnit("YOUR_RESULTPAGE_CLICK_MORE_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("resultpage_click", new AdUnit("YOUR_RESULTPAGE_CLICK_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("resultpage_download", new AdUnit("YOUR_RESULTPAGE_DOWNLOAD_AD_UNIT_ID", BaseApplication.getAppContext()));
        adUnits.put("resultpage_apply", new AdUnit("YOUR_RESULTPAGE_APPLY_AD_UNIT_ID", BaseApplication.getAppContext()));
    }

    /**
     * The stamp and the mode live under shared keys, not per placement, so one draw serves every
     * placement for five hours. A cached mode other than "true" parses as false.
     */
    private boolean isLevelPartModeCached() {
        boolean isLevelPartMode;
        String lastTimeStr = PrefUtils.getString(context, "lens_levelpartad", "levelpartad");
        // The cached mode is valid for five hours
        if (lastTimeStr == null || lastTimeStr.length() <= 0 || new Date().getTime() - Long.parseLong(lastTimeStr) > 18000000) {
            long lastTime = new Date().getTime();
            isLevelPartMode = isLevelPartEnabled();
            PrefUtils.putString(context, "lens_levelpartad", "levelpartad", "" + lastTime);
            PrefUtils.putString(context, "lens_levelpartad", "levelpartad_mode", "" + isLevelPartMode);
        } else {
            boolean isCache = Boolean.parseBoolean(PrefUtils.getString(context, "lens_levelpartad", "levelpartad_mode"));
            isLevelPartMode = isCache;
        }
        return isLevelPartMode;
    }

    /**
     * Only sets the unit's listener to null.
     */
    public void clearAd(String placementKey) {
        if (TextUtils.isEmpty(placementKey)) {
            return;
        }
        AdUnit adUnit = adUnits.get(placementKey);
        if (adUnit == null) {
            return;
        }
        adUnit.getAdHolder();
        adUnit.setAdListener(null);
    }

    public void loadAd(String placementKey, AdListener customListener) {
        if (TextUtils.isEmpty(placementKey)) {
            return;
        }
        AdUnit adUnit = adUnits.get(placementKey);
        if (adUnit == null) {
            return;
        }
        // The listener is set before preload so the callbacks of a newly started request reach it.
        // If a request is already running, only the listener changes.
        adUnit.setAdListener(customListener);
        preload(placementKey);
    }

    /**
     * Starts a request for the placement unless one is running, keeping the listener it has.
     */
    public void preload(String placementKey) {
        AdUnit adUnit = adUnits.get(placementKey);
        if (adUnit == null) {
            return;
        }
        AdLoadChain mediationFullScreenAdHolder = adUnit.getAdHolder();
        // Skipping busy chains prevents overlapping requests for one placement.
        if (!mediationFullScreenAdHolder.isLoading()) {
            // The level mode is set each time a request starts, before either reset or loadNext
            // runs.
            mediationFullScreenAdHolder.setLevelMode(isLevelPartModeCached());
            if (mediationFullScreenAdHolder.isLoaded()) {
                mediationFullScreenAdHolder.reset();
            } else {
                mediationFullScreenAdHolder.loadNext();
            }
            // Logging and the analytics event named after the placement key happen only when a
            // request actually starts.
            Log.i("demo_user", placementKey + "请求了");
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            analytics.logEvent(placementKey, null);
            adUnit.setNextLoadTime(0);
        }
    }

    /**
     * When the ad is loaded, it is shown and a show event is logged. Both click placements log
     * "click_ad_show", and any unlisted key logs the key plus "_show", so "back_ad_show" logs
     * "back_ad_show_show". When the ad is not loaded, the key plus "_notshow_load" is logged.
     */
    public void showAd(String placementKey) {
        FirebaseAnalytics mFirebaseAnalytics;
        if (TextUtils.isEmpty(placementKey)) {
            return;
        }
        AdUnit adUnit = adUnits.get(placementKey);
        if (adUnit == null) {
            return;
        }
        AdLoadChain mediationFullScreenAdHolder = adUnit.getAdHolder();
        if (mediationFullScreenAdHolder == null) {
            return;
        }
        if (mediationFullScreenAdHolder.isLoaded()) {
            Log.d("demo_tracer", "showFullAd showFullAd:ad.isLoaded()");
            mediationFullScreenAdHolder.show();
            if (placementKey.equals("download_ad_request")) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getAppContext());
                mFirebaseAnalytics.logEvent("download_ad_show", null);
                return;
            } else if (placementKey.equals("click_ad_request") || placementKey.equals("click_ad_newuser_request")) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getAppContext());
                mFirebaseAnalytics.logEvent("click_ad_show", null);
                return;
            } else if (placementKey.equals("call_result_ad_request")) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getAppContext());
                mFirebaseAnalytics.logEvent("call_result_ad_show", null);
                // Sets the launch counter back to "1" and increments the shown counter, the two
                // values shouldShowCallResultAd compares against remote config.
                AdManager.updateCallCount(BaseApplication.getAppContext(), AdManager.PREF_NAME, AdManager.COUNT_KEY, true);
                AdManager.updateCallCount(BaseApplication.getAppContext(), AdManager.PREF_NAME, AdManager.SHOW_KEY, false);
                return;
            } else if (placementKey.equals("download_rc_ad_request")) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getAppContext());
                mFirebaseAnalytics.logEvent("download_rc_ad_show", null);
                return;
            } else {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getAppContext());
                mFirebaseAnalytics.logEvent(placementKey + "_show", null);
                return;
            }
        }
        Log.d("demo_tracer", "showFullAd showFullAd: !ad.isLoaded()");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getAppContext());
        mFirebaseAnalytics.logEvent(placementKey + "_notshow_load", null);
    }

    public void setAdListener(String placementKey, AdListener customListener) {
        if (TextUtils.isEmpty(placementKey)) {
            return;
        }
        AdUnit adUnit = null;
        if (adUnits != null) {
            adUnit = adUnits.get(placementKey);
        }
        if (adUnit == null) {
            return;
        }
        adUnit.setAdListener(customListener);
    }
}
