/*
 * Decides whether an ad may be shown, using Firebase Remote Config values and per-key counters
 * kept through PrefUtils and AdPrefs. checkDailyFrequency is the core gate, and checkFrequency
 * feeds it remote values. checkWithChance and shouldShowAd add a percentage roll, and
 * shouldShowClickAd adds a click cycle on top of the gate. Every gate call advances a stored
 * counter whether or not it passes, so callers should call it once per ad opportunity.
 */
package app.callscreen.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalmezo.calllibrate.AdPrefs;

import java.util.Calendar;
import java.util.Random;

public class AdGate {

    /**
     * Reduces the remote click_ad_first_time value modulo paramNum to choose which click in each
     * cycle may show an ad. A non-numeric value counts as 2, so with paramNum 3 the offset is 2.
     * Any exception, such as paramNum 0 or a number too large for int, gives 0.
     */
    private static int getClickOffset(int paramNum) {
        try {
            String firstTime = FirebaseRemoteConfig.getInstance().getString("click_ad_first_time");
            return Integer.parseInt(!isNumeric(firstTime) ? "2" : firstTime) % paramNum;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Counts calls under the key name for the current day and returns true on the maxTime-th call
     * and on every interval+1 calls after it. Example with maxTime 3 and interval 2: calls 1 and 2
     * fail, 3 passes, 4 and 5 fail, and 6 passes. A maxTime of 0 or below, or a negative interval,
     * returns false without touching the stored counter.
     */
    public static boolean checkDailyFrequency(Context context, String name, int maxTime, int interval) {
        boolean b = false;
        Calendar calendar = Calendar.getInstance();
        // Year, zero-based month and day joined without separators. This is compared with the
        // stored value to detect a new day.
        String strDate = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
        String today = PrefUtils.getString(context, name, "date");
        String time = PrefUtils.getString(context, name, "time");
        if (maxTime > 0 && interval >= 0) {
            if (strDate.equals(today)) {
                int mains;
                if (!TextUtils.isEmpty(time)) {
                    try {
                        // A stored count that cannot be parsed restarts the day's count at 1.
                        mains = Integer.parseInt(time) + 1;
                    } catch (Exception e) {
                        mains = 1;
                    }
                } else {
                    mains = 1;
                }
                if (mains == maxTime) {
                    b = true;
                } else if (mains >= maxTime && (mains - maxTime) % (interval + 1) == 0) {
                    b = true;
                }
                PrefUtils.putString(context, name, "time", "" + mains);
            } else {
                // The first call of a new day resets the count to 1, so it passes only when
                // maxTime is 1.
                PrefUtils.putString(context, name, "date", strDate);
                PrefUtils.putString(context, name, "time", "1");
                if (1 == maxTime) {
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * Draws a number from 1 to maxChance and passes when the draw is at most curChance. With
     * maxChance 100, a value of 30 passes about 30% of the time, 0 never passes and 100 or more
     * always passes. A non-numeric value never passes.
     */
    public static Boolean rollChance(int maxChance, String curChance) {
        if (isNumeric(curChance)) {
            return (new Random().nextInt(maxChance) + 1) <= Integer.parseInt(curChance);
        } else {
            return false;
        }
    }

    /**
     * Uses the remote values under the keys showAdE and adInterval as maxTime and interval, and
     * showAdE also names the day counter. A non-numeric maxTime becomes 0, which keeps the gate
     * shut. A non-numeric interval becomes 0, so every call from the maxTime-th on passes.
     */
    public static boolean checkFrequency(Context context, String showAdE, String adInterval) {
        //用Remote config
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        String showAds = instance.getString(showAdE);
        String adIntervals = instance.getString(adInterval);
        if (!isNumeric(showAds)) {
            return checkDailyFrequency(context, showAdE, 0, 0);
        }
        if (!isNumeric(adIntervals)) {
            return checkDailyFrequency(context, showAdE, Integer.parseInt(showAds), 0);
        }
        return checkDailyFrequency(context, showAdE, Integer.parseInt(showAds), Integer.parseInt(adIntervals));
    }

    /**
     * The chance roll runs only after the frequency gate passes, but the gate's counter advances
     * either way.
     */
    public static boolean checkWithChance(Context context, String showAds, String adInterval, String showRate) {
        boolean shouldShow = checkFrequency(context, showAds, adInterval);
        return shouldShow ? rollChance(100, FirebaseRemoteConfig.getInstance().getString(showRate)) : shouldShow;
    }

    public static boolean isNumeric(String str) {
        return str != null && str.matches("^\\d+$");
    }

    /**
     * Reads the remote value under currentName as a percentage out of 100.
     */
    public static boolean shouldShowAd(String currentName) {
        String currentAdRate;
        boolean rollChance;

        currentAdRate = FirebaseRemoteConfig.getInstance().getString(currentName);
        Log.i("tracer", "Name:" + currentName + " shouldShowAD:" + currentAdRate);
        rollChance = rollChance(100, currentAdRate);
        return rollChance;

    }

    /**
     * True only within the first day reported by FirstLaunchHelper, and only when the roll on
     * clickad_notuse_newuserid fails.
     */
    public static boolean isAdEnabled() {
        boolean withinFirstDay = FirstLaunchHelper.isWithinFirstDay();
        boolean notUseNewUser = shouldShowAd("clickad_notuse_newuserid");
        return withinFirstDay && !notUseNewUser;
    }

    /**
     * Advances the click count before reading it, then needs both the daily gate on
     * click_ad_first_time and the count landing on the offset. The same remote value sets the
     * gate's maxTime and the offset. Example: with paramNum 2 and offset 0, clicks 2, 4 and 6
     * qualify while the gate passes, and each success also increments the ad count.
     */
    public static boolean shouldShowClickAd(Context context) {
        int paramNum = Integer.parseInt(PrefUtils.getString("click_ad_time", "2"));
        AdPrefs.incrementClickTime(context);
        boolean show = checkFrequency(context, "click_ad_first_time", null);
        int clickOffset = getClickOffset(paramNum);
        boolean shouldShow = false;
        if (AdPrefs.getClickTime(context) % (paramNum) == clickOffset && show) {
            AdPrefs.incrementAdTime(context);
            shouldShow = true;
        }
        return shouldShow;
    }
}
