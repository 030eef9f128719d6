/*
 * Robolectric tests of interstitial loading through AdManager. A level-mode config builds a
 * waterfall of ad units tried in order, while plain mode loads a single unit. recorder collects
 * listener events into events, and shows are checked through FirebaseAnalytics log lines. resetAds
 * runs before each test.
 */
package ad.trigger;

import static ad.trigger.AdTestSupport.config;
import static ad.trigger.AdTestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ad.interstitial.AdmobAd;
import ad.interstitial.BaseAd;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.resetAds();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a level-mode config (uselevelmode 100) with one group at rate 100 and two levels
     * naming unit ids. The tests expect an empty id to fail, so levelConfig("click_ad", "",
     * "unit-b") has level one fail and level two load.
     */
    private static String levelConfig(String key, String level1, String level2) {
        return "{\"uselevelmode\":\"100\",\"" + key + "\":{\"group_count\":\"1\",\"group1\":{\"group_rate\":\"100\","
                + "\"bottom_fill\":\"1\",\"level_count\":\"2\",\"level1\":\"" + level1 + "\",\"level2\":\"" + level2 + "\"}}}";
    }

    private static List<String> analytics() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void levelModeWalksTheWaterfallAndShowsTheUnitThatLoaded() {
        config("fastcallflash_ad_inte_am_levelpart_info", levelConfig("click_ad", "", "unit-b"));
        AdManager.getInstance(app).loadAd("click_ad_request", recorder("click", events));
        shadowOf(Looper.getMainLooper()).idle();
        // the first unit's failure stays inside the waterfall
        assertEquals("[click loaded]", events.toString());

        AdManager.getInstance(app).onAdShown("click_ad_request");
        // Showing reports opened, then closed, to the same listener that got the load.
        assertEquals("[click loaded, click opened, click closed]", events.toString());
        // The analytics log gets the request event and then the show event.
        assertEquals("[click_ad_request, click_ad_show]", analytics().toString());
    }

    @Test
    public void levelModeReportsTheLastUnitsFailure() {
        config("fastcallflash_ad_inte_am_levelpart_info", levelConfig("download_ad", "", ""));
        AdManager.getInstance(app).loadAd("download_ad_request", recorder("download", events));
        shadowOf(Looper.getMainLooper()).idle();
        // When every level fails, the listener hears one failure, from the last unit.
        assertEquals("[download failed]", events.toString());
    }

    @Test
    public void plainModeLoadsOneUnitAndALoadInProgressOnlySwapsItsListener() {
        config("fastcallflash_ad_inte_am_levelpart_info", "{\"uselevelmode\":\"0\"}");
        AdManager.getInstance(app).loadAd("trigger_ad_show", recorder("first", events));
        // A second loadAd for the same key while the first is still loading replaces the listener,
        // so only "second loaded" is recorded.
        AdManager.getInstance(app).loadAd("trigger_ad_show", recorder("second", events));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[second loaded]", events.toString());

        AdManager.getInstance(app).onAdShown("trigger_ad_show");
        AdManager.getInstance(app).onAdShown("back_ad_show");
        // back_ad_show was never loaded, so showing it logs a notshow_load event instead of a
        // show.
        assertEquals("[trigger_ad_show, trigger_ad_show_show, back_ad_show_notshow_load]", analytics().toString());
    }

    @Test
    public void aMalformedLevelConfigFallsBackToTheDefaultUnit() throws Exception {
        String wellFormed = levelConfig("click_ad", "", "");
        // a group count without its second group, then no group count at all
        for (String broken : new String[]{wellFormed.replace("\"group_count\":\"1\"", "\"group_count\":\"2\""),
                wellFormed.replace("\"group_count\":\"1\",", "")}) {
            // Fresh managers and events for each variant, so the second run starts clean.
            AdTestSupport.resetAds();
            events.clear();
            config("fastcallflash_ad_inte_am_levelpart_info", broken);
            AdManager.getInstance(app).loadAd("click_ad_request", recorder("click", events));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[click loaded]", events.toString());
        }
    }

    @Test
    public void setAdListenerInstallsTheGivenListener() {
        config("fastcallflash_ad_inte_am_levelpart_info", "{\"uselevelmode\":\"0\"}");
        // The listener set after a load with a null listener still gets that load's result.
        AdManager.getInstance(app).loadAd("trigger_ad_show", null);
        AdManager.getInstance(app).setAdListener("trigger_ad_show", recorder("set", events));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[set loaded]", events.toString());
    }

    @Test
    public void aTimeoutFromAnEarlierLoadIsDroppedWhenTheAdLoadsAgain() throws Exception {
        final int[] failures = new int[1];
        // A 2 s timeout keeps the wait on real sleeps short.
        BaseAd ad = new AdmobAd(app, "unit") {
            @Override
            protected int getTimeoutSeconds() {
                return 2;
            }
        };
        ad.setListener(new BaseAd.LoadCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed() {
                failures[0]++;
            }
        });
        // The first timeout starts at 0 s and is restarted at 1 s.
        ad.startTimeout();
        Thread.sleep(1000);
        ad.startTimeout();
        Thread.sleep(1500);
        // At 2.5 s the first deadline has passed, but no failure is expected because the restart
        // dropped it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, failures[0]);
        Thread.sleep(1000);
        // At 3.5 s the restarted timeout has fired exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures[0]);
    }
}
