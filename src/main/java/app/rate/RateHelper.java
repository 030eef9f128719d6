/*
 * Decides whether the rating prompt may be shown, using remote config values and counters stored
 * as decimal strings under the "RATE_DIALOG" preference group. shouldShowRate runs its gates in a
 * fixed order: opportunity count, share-page count, SDK list, model list, lifetime cap, daily cap,
 * then interval. Only full success resets the interval and bumps both caps. recordRateShow feeds
 * the opportunity count and clears the daily cap on a new day. The DialogListener callbacks turn
 * dialog outcomes into a never-show flag, a feedback email or a store listing.
 */
package app.rate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

import app.callscreen.util.PrefUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Date;

public class RateHelper implements DialogListener {

    private static String KEY_NEVER_SHOW_RATE = "IS_NEVER_SHOW_RATE_DIALOG";
    private static String KEY_INAPP = "INAPP";
    private static String KEY_INAPP_DATE = "INAPP_DATE";

    public RateHelper(RatePresenter presenter) {

    }

    /**
     * Uses the remote value unless it is null or empty, so an unset key falls back to def.
     */
    public static String getRateConfig(String key, String def) {

        String value = getRemoteConfig(key);

        if (TextUtils.isEmpty(value)) return def;
        return value;
    }

    public static void increaseMaxTimes(Context context) {
        // Read-modify-write of a decimal string; the same pattern holds for the per-day and
        // share-page counters.
        PrefUtils.putString(context, "RATE_DIALOG", "rate_max_times", String.valueOf(getMaxTimes(context) + 1));

    }

    public static String getRemoteConfig(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static void increaseMaxTimesPerDay(Context context) {
        PrefUtils.putString(context, "RATE_DIALOG", "rate_max_times_pday", String.valueOf(getMaxTimesPerDay(context) + 1));

    }

    public static void increaseSharePageShowTimes(Context context) {
        PrefUtils.putString(context, "RATE_DIALOG", "rate_sharepage_showtime", String.valueOf(getSharePageShowTimes(context) + 1));

    }

    /**
     * Counts one opportunity under INAPP. The very first call then only stores the current
     * timestamp. Later calls first reset the daily counter if the stored timestamp is not from
     * today, then overwrite it with now.
     */
    public static void recordRateShow(Context context) {
        PrefUtils.putString(context, "RATE_DIALOG", KEY_INAPP, String.valueOf(getInappCount(context) + 1));
        String str = PrefUtils.getString(context, "RATE_DIALOG", KEY_INAPP_DATE);
        if (str == null || str.isEmpty()) {
            PrefUtils.putString(context, "RATE_DIALOG", KEY_INAPP_DATE, String.valueOf(new Date().getTime()));
            return;
        }
        if (!DateUtils.isToday(Long.parseLong(str))) {
            resetMaxTimesPerDay(context);
        }
        PrefUtils.putString(context, "RATE_DIALOG", KEY_INAPP_DATE, String.valueOf(new Date().getTime()));

    }

    /**
     * A missing count reads as 0; a stored non-numeric value would throw from parseInt.
     */
    public static int getInappCount(Context context) {
        String count = PrefUtils.getString(context, "RATE_DIALOG", KEY_INAPP);
        if (count == null || count.isEmpty()) {
            count = "0";
        }
        return Integer.parseInt(count);
    }


    public static boolean isNeverShowRate(Context context) {
        return "true".equals(PrefUtils.getString(context, "RATE_DIALOG", KEY_NEVER_SHOW_RATE));
    }

    /**
     * Hands RandomGate the remote percentage string, defaulting to "100", together with 100.
     */
    public static boolean isToast5StarShow(Context context) {
        return RandomGate.rollPercentage(100, getRateConfig("rate_toast_5star_show", "100"));
    }


    public static boolean shouldShowRate(Context context) {

        int rate_time = 1;
        int that_time_count;
        String rate_time_str = getRemoteConfig("rate_time");
        if (rate_time_str != null && !rate_time_str.isEmpty()) {
            try {
                rate_time = Integer.parseInt(rate_time_str);
            } catch (Exception e) {
                rate_time = 1;
            }

        }
        // Above 100, only the last two digits count, and they act as a minimum: 103 gives 3, which
        // passes once getInappCount is 3 or more. At 100 or below, the count must match exactly,
        // so with the default 1 only the first recorded opportunity qualifies.
        if (rate_time > 100) {
            that_time_count = rate_time % 100;
            if (that_time_count <= getInappCount(context)) {
            } else {
                Log.e(RateHelper.class.getSimpleName(), "isShouldNotShowRate: rate_time " + that_time_count);
                return false;
            }
        } else {
            if (rate_time != getInappCount(context)) {
                Log.e(RateHelper.class.getSimpleName(), "isShouldNotShowRate: rate_time " + rate_time);
                return false;
            }
        }


        String sharepage_showtime = getRemoteConfig("rate_sharepage_showtime");
        int psp_showtime = 1;
        if (sharepage_showtime != null && !sharepage_showtime.isEmpty()) {
            try {
                psp_showtime = Integer.parseInt(sharepage_showtime);
            } catch (Exception e) {
                psp_showtime = 1;
            }

        }
        // The stored share-page count must reach the remote threshold, which falls back to 1 when
        // empty or unparsable.
        if (getSharePageShowTimes(context) < psp_showtime) {
            Log.e(RateHelper.class.getSimpleName(), "isShouldNotShowRate: rate_sharepage_showtime " + psp_showtime);
            return false;
        }


        String android_version_str = getRemoteConfig("rate_android_version");
        // The value is a comma-separated list of SDK levels to exclude, each compared exactly with
        // SDK_INT as text. An empty value or "0" disables the list; for example, "28,29" blocks
        // API 28 and 29.
        if (android_version_str != null && !android_version_str.isEmpty()) {
            if (!android_version_str.equals("0")) {
                String[] android_version_strings = android_version_str.split(",");
                for (String sv : android_version_strings) {
                    if (String.valueOf(Build.VERSION.SDK_INT).equals(sv)) {
                        Log.e(RateHelper.class.getSimpleName(), "isShouldNotShowRate: rate_android_version " + sv);
                        return false;
                    }
                }

            }

        }

        String brand_str = getRemoteConfig("rate_android_device");
        // Same list format as the SDK check, but each entry matches as a prefix of Build.MODEL, so
        // an entry "AB" blocks every model starting with "AB".
        if (brand_str != null && !brand_str.isEmpty()) {
            if (!brand_str.equals("0")) {
                String[] android_version_strings = brand_str.split(",");
                for (String sv : android_version_strings) {
                    if (String.valueOf(Build.MODEL).startsWith(sv)) {
                        Log.e(RateHelper.class.getSimpleName(), "isShouldNotShowRate: rate_android_device " + sv);
                        return false;
                    }
                }

            }

        }

        Log.e(RateHelper.class.getSimpleName(), "isShouldShowRate: " + Build.MODEL);

        int max_times = -1;
        String max_times_str = getRemoteConfig("rate_max_times");
        if (max_times_str == null || max_times_str.isEmpty()) {
            max_times = -1;
        } else {
            try {
                max_times = Integer.parseInt(max_times_str);
            } catch (Exception e) {
                max_times = -1;
            }

        }
        // -1, which is also the fallback for empty or unparsable input, disables the lifetime cap.
        // Otherwise the gate fails once getMaxTimes reaches the limit.
        if (max_times != -1 && getMaxTimes(context) >= max_times) {
            Log.e(RateHelper.class.getSimpleName(), "isShouldNotShowRate: rate_max_times " + max_times);
            return false;

        }

        int max_times_p_day = 4;
        String get_max_times_pday_str = getRemoteConfig("rate_max_times_pday");
        if (get_max_times_pday_str == null || get_max_times_pday_str.isEmpty()) {
            max_times_p_day = 4;
        } else {
            try {
                max_times_p_day = Integer.parseInt(get_max_times_pday_str);
            } catch (Exception e) {
                max_times_p_day = 4;
            }

        }

        // The daily cap defaults to 4 and is also disabled by -1. Its counter is cleared only by
        // resetMaxTimesPerDay, which recordRateShow calls when the day changes.
        if (max_times_p_day != -1 && getMaxTimesPerDay(context) >= max_times_p_day) {
            Log.e(RateHelper.class.getSimpleName(), "isShouldNotShowRate: rate_max_times_pday " + max_times_p_day);
            return false;
        }

        String rate_again_time = getRemoteConfig("rate_again_time");
        int real_rate_again_time = 2;
        if (rate_again_time != null && !rate_again_time.isEmpty()) {
            try {
                real_rate_again_time = Integer.parseInt(rate_again_time);
            } catch (Exception e) {
                real_rate_again_time = 2;
            }

        }

        // The interval counter advances before the check and stays advanced even when this call is
        // rejected, so it counts only calls that got past every earlier gate. An unset counter
        // reads as -1, so the first call stores 0 and passes.
        increaseIntervalTime(context);

        // Zero passes. With the default 2, a show resets the counter to 0; the next qualifying
        // call stores 1 and is rejected, and the one after stores 2 and passes.
        if (getIntervalTime(context) != 0
                && getIntervalTime(context) < real_rate_again_time) {

            Log.e(RateHelper.class.getSimpleName(), "isShouldNotShowRate: rate_again_time " + real_rate_again_time);
            return false;
        }

        // Only a successful check resets the interval and charges both caps, so a true result
        // counts as a show.
        resetIntervalTime(context);
        increaseMaxTimes(context);
        increaseMaxTimesPerDay(context);

        return true;

    }

    public static void increaseIntervalTime(Context context) {
        PrefUtils.putString(context, "RATE_DIALOG", "RATE_INTERVAL_TIME", String.valueOf(getIntervalTime(context) + 1));

    }

    public static boolean isLikeShow(Context context) {
        return RandomGate.rollPercentage(100, getRateConfig("rate_like_show", "100"));
    }

    public static boolean isRateNewShow(Context context) {
        return RandomGate.rollPercentage(100, getRateConfig("rate_rate_new", "100"));
    }

    /**
     * An unset value reads as -1 rather than 0, which lets the very first increment land on 0.
     */
    public static int getIntervalTime(Context context) {
        String str = PrefUtils.getString(context, "RATE_DIALOG", "RATE_INTERVAL_TIME");
        if (str == null || str.isEmpty()) {
            str = "-1";
        }
        return Integer.parseInt(str);
    }

    public static int getMaxTimes(Context context) {
        String str = PrefUtils.getString(context, "RATE_DIALOG", "rate_max_times");
        if (str == null || str.isEmpty()) {
            str = "0";
        }
        return Integer.parseInt(str);
    }

    public static int getMaxTimesPerDay(Context context) {
        String str = PrefUtils.getString(context, "RATE_DIALOG", "rate_max_times_pday");
        if (str == null || str.isEmpty()) {
            str = "0";
        }
        return Integer.parseInt(str);
    }

    public static int getSharePageShowTimes(Context context) {
        String str = PrefUtils.getString(context, "RATE_DIALOG", "rate_sharepage_showtime");
        if (str == null || str.isEmpty()) {
            str = "0";
        }
        return Integer.parseInt(str);
    }

    private static void resetIntervalTime(Context context) {
        PrefUtils.putString(context, "RATE_DIALOG", "RATE_INTERVAL_TIME", "0");
    }


    public static void resetMaxTimesPerDay(Context context) {
        PrefUtils.putString(context, "RATE_DIALOG", "rate_max_times_pday", "0");
    }

    public static void setNeverShowRate(Context context) {
        PrefUtils.putString(context, "RATE_DIALOG", KEY_NEVER_SHOW_RATE, "true");
    }

    @Override
    public void onConfirm() {

        // Stores "true" under the never-show key, which isNeverShowRate reads back.
        setNeverShowRate(BaseApplication.getAppContext());
    }

    @Override
    public void onInput(String data) {
        // Sends the presenter's composed text as the email body, with a fixed subject and a single
        // recipient.
        AppLinks.sendEmail(BaseApplication.getAppContext(), new String[]{"feedback@mail.example"}, "Call Flash feedback", data);
    }

    @Override
    public void onCancel() {
        // Opens the store listing for this app's own package. The empty store package leaves the
        // intent unrestricted.
        AppLinks.openStoreListing(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName(), "");
    }

}
