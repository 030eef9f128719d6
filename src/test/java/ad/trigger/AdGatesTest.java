/*
 * Robolectric tests of the ad gates. Values set as remote config defaults decide whether AdManager
 * and AdGate allow an ad. Counters kept by AdManager and AdPrefs track shows, calls, clicks and
 * slides, and the tests read them back. Each test starts after resetAds has cleared the manager
 * singletons.
 */
package ad.trigger;

import static ad.trigger.AdTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.callscreen.util.AdGate;

import com.jalmezo.calllibrate.AdPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdGatesTest {
    private Context app;
    private AdManager ads;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.resetAds();
        app = RuntimeEnvironment.getApplication();
        ads = AdManager.getInstance(app);
    }

    @Test
    public void callResultAdShowsUntilItsShownCountPassesTheCap() {
        config("call_result_ad_most_time", "1", "call_result_ad_time", "2",
                "fastcallflash_ad_inte_am_levelpart_info", "{\"uselevelmode\":\"0\"}");
        // With no show recorded yet, the gate is open.
        assertTrue(ads.shouldShowCallResultAd(app));
        for (int show = 1; show <= 2; show++) {
            // Plain mode (uselevelmode 0) loads one unit; idling the main looper finishes the load
            // before onAdShown reports the show.
            ads.loadAd("call_result_ad_request", null);
            shadowOf(Looper.getMainLooper()).idle();
            ads.onAdShown("call_result_ad_request");
            // a show resets the launch count to 1, which is not above call_result_ad_time
            assertFalse(ads.shouldShowCallResultAd(app));
            AdManager.updateCallCount(app, AdManager.PREF_NAME, AdManager.COUNT_KEY, false);
            AdManager.updateCallCount(app, AdManager.PREF_NAME, AdManager.COUNT_KEY, false);
            // After the first show the count 1 does not pass the cap of 1, so two more calls
            // (launch count 3, above 2) open the gate again. After the second show the count 2
            // passes the cap and the gate stays shut.
            assertEquals(show == 1, ads.shouldShowCallResultAd(app));
        }
        // Both shows are counted, including the one that took the count past the cap.
        assertEquals(2, AdManager.getCallCount(app, AdManager.PREF_NAME, AdManager.SHOW_KEY));
    }

    @Test
    public void configPercentagesAndCounters() {
        // For these keys 100 always lets the ad through and 0 never does, as the asserts below
        // expect.
        config("download_rc_ad", "100", "set_recommend", "100", "trigger_ad", "0");
        assertTrue(ads.shouldShowRcAd(app, true));
        assertFalse(ads.shouldShowRecommend(app));
        assertFalse(AdGate.shouldShowAd("trigger_ad"));
        config("download_rc_ad", "0", "trigger_ad", "100");
        assertFalse(ads.shouldShowRcAd(app, false));
        assertTrue(AdGate.shouldShowAd("trigger_ad"));
        // A negative config value reads back as 0.
        config("download_rc_ad", "-5");
        assertEquals(0, ads.getConfigInt("download_rc_ad"));

        // BaseApplication wrote the first-use time at start-up
        assertTrue(ads.isFirstUse(app));
        // Each call with false adds one slide, and a call with true resets the count to 0.
        ads.updateClickSlideCount(app, false);
        ads.updateClickSlideCount(app, false);
        assertEquals(2, ads.getClickSlideCount(app));
        ads.updateClickSlideCount(app, true);
        assertEquals(0, ads.getClickSlideCount(app));

        // Each AdPrefs counter is kept apart; the ad-time counter stays 0 because nothing here
        // increments it.
        AdPrefs.incrementClickTime(app);
        AdPrefs.incrementDownloadTime(app);
        AdPrefs.incrementDownloadTime(app);
        AdPrefs.incrementDownloadAdTime(app);
        assertEquals(1, AdPrefs.getClickTime(app));
        assertEquals(2, AdPrefs.getDownloadTime(app));
        assertEquals(1, AdPrefs.getDownloadAdTime(app));
        assertEquals(0, AdPrefs.getAdTime(app));
    }

    @Test
    public void dailyFrequencyShowsAtTheNthCallThenEveryIntervalPlusOne() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // With 2 and 1 the first show is on the second call and later ones every second call
            // after, giving nYnYnY.
            shown.append(AdGate.checkDailyFrequency(app, "back_ad", 2, 1) ? 'Y' : 'n');
        }
        assertEquals("nYnYnY", shown.toString());
        // A key whose first show is set to 0 is refused on its first call.
        assertFalse(AdGate.checkDailyFrequency(app, "other", 0, 1));
        // rollChance passes at 100 and fails at 0 or at a value that is not a number.
        assertTrue(AdGate.rollChance(100, "100"));
        assertFalse(AdGate.rollChance(100, "0"));
        assertFalse(AdGate.rollChance(100, "often"));

        config("result_show", "1", "result_time", "1", "result_rate", "100");
        // With show and time both 1 and rate 100, only the first check passes.
        assertTrue(AdGate.checkWithChance(app, "result_show", "result_time", "result_rate"));
        assertFalse(AdGate.checkWithChance(app, "result_show", "result_time", "result_rate"));
    }

    @Test
    public void clickAdShowsOnEverySecondClickFromTheSecond() {
        config("click_ad_first_time", "2");
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            shown.append(AdGate.shouldShowClickAd(app) ? 'Y' : 'n');
        }
        // click_ad_first_time 2 lets the ad show on clicks 2 and 4.
        assertEquals("nYnY", shown.toString());
        // Every call counts a click and each shown ad counts one ad time: 4 clicks, 2 ads.
        assertEquals(4, AdPrefs.getClickTime(app));
        assertEquals(2, AdPrefs.getAdTime(app));
    }
}
