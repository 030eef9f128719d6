/*
 * Holds one shared list of ads, loaded from a cached JSON string or from a network fetch. init
 * must run first: it keeps the application context and registers an AdPrefs callback whose success
 * path passes the JSON to parseAds. It then fetches from one of five hosts when the stored expiry
 * is missing or past, and otherwise parses the cache at once. A parse failure zeroes the expiry so
 * that the next init fetches again.
 */
package app.ads;

import android.content.Context;

import app.ads.prefs.AdPrefs;

import com.google.gson.Gson;
import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAd;
import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAdData;
import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAdParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManager {
    private static AdManager instance = null;
    /**
     * Null until a parse succeeds; while it is null, getAdCount reports -1 and getAd returns null.
     */
    private List<PicsjoinAd> ads;
    private Context context;

    private AdManager() {
    }

    private String buildRequestJson(String adUnitId) {
        PicsjoinAdParams params = new PicsjoinAdParams();
        params.setPackage_name(context.getPackageName());
        List<PicsjoinAdParams.Unit> units = new ArrayList<>();
        PicsjoinAdParams.Unit unit = new PicsjoinAdParams.Unit();
        unit.setMax_request_count(Integer.MAX_VALUE);
        unit.setAd_unit_id(adUnitId);
        units.add(unit);
        params.setStatus(2);
        params.setAd_units(units);
        Gson jsonMapper = new Gson();
        return jsonMapper.toJson(params);
    }

    /**
     * Only the first data unit is used. A null string, unparsable text or an empty unit list each
     * throw inside the try; the catch zeroes the expiry and leaves any earlier list in place.
     */
    private void parseAds(String data) {
        try {
            Gson mapper = new Gson();
            PicsjoinAdData adData = mapper.fromJson(data, PicsjoinAdData.class);
            PicsjoinAdData.PicsjoinAdDataUnit unit = adData.getData().get(0);
            ads = unit.getAdinfo();
        } catch (Exception e) {
            // reset the stored expiry
            AdPrefs.get(context).putLong(context, KEY_AD_EXPIRE, 0L);
        }
    }


    // picks one of five numbered hosts
    private String buildUrl() {
        // nextInt(5) yields 0 to 4, so num runs from 1 to 5; a draw of 2 gives host s3.
        int num = new Random().nextInt(5) + 1;
        return "http://s" + num + ".ad-server.example/Ad_Promote/public/getAdinfo";
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    protected static final String KEY_AD_JSON = "key_picsjoinad_json";
    protected static final String KEY_AD_EXPIRE = "key_picsjoinad_expires";
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, which is twelve hours; the product fits in an int
     * before it is widened to long.
     */
    protected static final long DEFAULT_AD_EXPIRES = 12 * 60 * 60 * 1000;

    public PicsjoinAd getAd(int position) {
        // With three ads, positions 0 to 2 return an ad, while 3 or -1 return null.
        if (ads != null && position >= 0 && position < ads.size()) {
            return ads.get(position);
        }
        return null;
    }

    public void init(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        final AdPrefs prefs = AdPrefs.get(context);
        String longKey = KEY_AD_EXPIRE;
        String jsonKey = KEY_AD_JSON;
        prefs.listen(jsonKey, new AdPrefs.PrefsCallback() {
            @Override
            public void onFailure() {
                // A zero expiry is always in the past, so the next init fetches again.
                prefs.putLong(AdManager.this.context, longKey, 0);
            }

            @Override
            public void onSuccess(String cache) {
                parseAds(cache);
            }
        });
        String url = buildUrl();
        // Fetches when nothing is kept yet or the kept list has expired; the expiry is a time.
        if (!prefs.contains(context, longKey) || prefs.getLong(context, longKey) < System.currentTimeMillis()) {
            // Tells the fetch whether a cached JSON string already exists, passed on as 1 or 0.
            boolean checkVersion = prefs.contains(context, jsonKey);
            // The expiry is written before the fetch starts: a fetch that fails at once (no
            // network) zeroes it from its own thread, and must not be overwritten afterwards.
            prefs.putLong(context, longKey, System.currentTimeMillis() + DEFAULT_AD_EXPIRES);
            prefs.fetch(url, buildRequestJson(adUnitId), checkVersion ? 1 : 0, jsonKey);
        } else {
            // The expiry is still ahead, so the cached string is parsed right away on this thread.
            parseAds(prefs.getString(jsonKey));
        }
    }

    public int getAdCount() {
        if (ads != null) {
            return ads.size();
        }
        // Returning -1 separates "not loaded yet" from a loaded empty list, which gives 0.
        return -1;
    }
}
