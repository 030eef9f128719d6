/*
 * Robolectric tests for the rules that decide whether a rating prompt is due, driven by Remote
 * Config defaults that config() rewrites within a test. setUp opens every gate except the use
 * count: rate_time 1, no share-page or version or device limits, unlimited caps, and a spacing of
 * 2. Each test then changes one gate and checks RateHelper.shouldShowRate together with the
 * counters it keeps. The last test covers the small helpers: the click throttle, the preference
 * store, the enter counters, the new-user variant suffix and event logging.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RateRulesTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        config("rate_time", "1", "rate_sharepage_showtime", "0", "rate_android_version", "0",
                "rate_android_device", "0", "rate_max_times", "-1", "rate_max_times_pday", "-1", "rate_again_time", "2");
    }

    private static void config(String... keyValues) {
        Map<String, String> values = new HashMap<>();
        // The arguments are read as key and value pairs in order.
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    @Test
    public void useCountMustMatchOrReachTheConfiguredCount() {
        assertFalse(RateHelper.shouldShowRate(app));
        RateHelper.recordRateShow(app);
        assertTrue(RateHelper.shouldShowRate(app));
        RateHelper.recordRateShow(app);
        // A second recorded use turns the prompt off again under rate_time 1.
        assertFalse(RateHelper.shouldShowRate(app));
        // above 100 the last two digits are a minimum
        config("rate_time", "102", "rate_again_time", "0");
        assertTrue(RateHelper.shouldShowRate(app));
        assertEquals(2, RateHelper.getInappCount(app));
    }

    @Test
    public void sharePageSdkAndDeviceGates() {
        RateHelper.recordRateShow(app);
        // A share-page minimum of 1 blocks the prompt until the share page has been counted once.
        config("rate_sharepage_showtime", "1");
        assertFalse(RateHelper.shouldShowRate(app));
        RateHelper.increaseSharePageShowTimes(app);
        // A version list that contains the running SDK blocks the prompt.
        config("rate_android_version", "21," + Build.VERSION.SDK_INT);
        assertFalse(RateHelper.shouldShowRate(app));
        // Only the first two characters of Build.MODEL are needed for the device list to block the
        // prompt.
        config("rate_android_version", "21", "rate_android_device", "x," + Build.MODEL.substring(0, 2));
        assertFalse(RateHelper.shouldShowRate(app));
        config("rate_android_device", "0");
        assertTrue(RateHelper.shouldShowRate(app));
    }

    @Test
    public void capsAndSpacingBetweenShows() {
        RateHelper.recordRateShow(app);
        config("rate_again_time", "2", "rate_max_times", "2");
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            shown.append(RateHelper.shouldShowRate(app) ? 'Y' : 'n');
        }
        // the first call shows, then every second call, until the lifetime cap of two
        assertEquals("YnYnnn", shown.toString());
        assertEquals(2, RateHelper.getMaxTimes(app));

        config("rate_max_times", "-1", "rate_max_times_pday", "2");
        // Two prompts were already shown today, so a daily cap of 2 blocks the next one until the
        // daily count is reset.
        assertFalse(RateHelper.shouldShowRate(app));
        RateHelper.resetMaxTimesPerDay(app);
        RateHelper.shouldShowRate(app);
        assertTrue(RateHelper.shouldShowRate(app));
    }

    @Test
    public void neverShowAndPercentageRolls() {
        assertFalse(RateHelper.isNeverShowRate(app));
        // onConfirm sets never-show even on a helper built with a null argument.
        new RateHelper(null).onConfirm();
        assertTrue(RateHelper.isNeverShowRate(app));

        config("rate_like_show", "100", "rate_rate_new", "0", "rate_toast_5star_show", "");
        assertTrue(RateHelper.isLikeShow(app));
        assertFalse(RateHelper.isRateNewShow(app));
        // an empty value falls back to the default of 100
        assertTrue(RateHelper.isToast5StarShow(app));
        // The second argument decides here: "-1" fails even at 100 percent, and "1" passes even at
        // 1 percent.
        assertFalse(RandomGate.rollPercentage(100, "-1"));
        assertTrue(RandomGate.rollPercentage(1, "1"));
    }

    @Test
    public void smallRules() throws Exception {
        // The throttle keys on the id: the same id twice in a row is rejected, while a new id
        // passes at once.
        assertTrue(ClickThrottle.isValidClick(7));
        assertFalse(ClickThrottle.isValidClick(7));
        assertTrue(ClickThrottle.isValidClick(8));

        assertEquals("dflt", PrefsStore.getString(app, "k", "dflt"));
        assertTrue(PrefsStore.putString(app, "k", "v"));
        assertEquals("v", PrefsStore.getString(app, "k"));

        RatePrefs.incrementEnterCount(app);
        com.jalmezo.calllibrate.AdPrefs.incrementEnterTime(app);
        // Both counters add to the same ENTER_TIME entry in the CALL_FLASH_RATE preferences, so
        // the two calls give 2.
        assertEquals(2, app.getSharedPreferences("CALL_FLASH_RATE", 0).getInt("ENTER_TIME", 0));

        assertTrue(RateUtils.isNewUser());
        assertEquals("_new", RateUtils.getVariantSuffix());
        PrefsStore.putString(app, "first_open", String.valueOf(System.currentTimeMillis() - 2 * 86400000L));
        // A first_open time two days in the past makes the user old.
        assertFalse(RateUtils.isNewUser());
        assertEquals("_old", RateUtils.getVariantSuffix());
        // markFirstOpen does not replace a first_open that is already stored, so the suffix stays
        // "_old".
        RateUtils.markFirstOpen();
        assertEquals("_old", RateUtils.getVariantSuffix());

        EventLogger.logFlurryEvent(app, "rate_sumbit_old", Collections.singletonMap("child", "Other"), 0);
        // The event is expected in the log as its name followed by its parameter map.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.equals("rate_sumbit_old {child=Other}")));
    }
}
