/*
 * Robolectric tests of the gift trigger overlay, the timed loading overlay and AdDialog on a bare
 * FragmentActivity. Time moves forward only when the main looper is idled. Shown events are
 * checked through log lines under the FirebaseAnalytics tag.
 */
package ad.trigger;

import static ad.trigger.AdTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.jalmezo.calllibrate.a.AdDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.resetAds();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void giftTriggerCoversTheScreenLoadsAndShowsTheAd() {
        // trigger_ad 100 keeps the gift visible, and plain mode loads a single unit.
        config("trigger_ad", "100", "fastcallflash_ad_inte_am_levelpart_info", "{\"uselevelmode\":\"0\"}");
        ImageView gift = new ImageView(activity);
        TriggerAdView overlay = new TriggerAdView(activity, "trigger_ad", gift);
        assertEquals(View.VISIBLE, gift.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());

        // A click swaps the gift for the overlay at once, before any queued work runs.
        gift.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, gift.getVisibility());
        // Running the queued main-looper work completes the load and logs the show event.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("trigger_ad_show_show")));
        // Another 500 ms on the looper hides the overlay and brings the gift back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, gift.getVisibility());

        // With trigger_ad 0 the view hides the gift as soon as it is built.
        config("trigger_ad", "0");
        ImageView hidden = new ImageView(activity);
        new TriggerAdView(activity, "trigger_ad", hidden);
        assertEquals(View.GONE, hidden.getVisibility());
    }

    @Test
    public void loadingOverlayFinishesAfterThreeSecondsOrAtOnceWhenGated() {
        final List<String> finished = new ArrayList<>();
        // At 100 the overlay shows and the listener waits the full 3000 ms: it has not run at 2900
        // ms and has run by 3000 ms.
        config("call_result_loading_show", "100");
        LoadingDialog open = new LoadingDialog(activity, "call_result_loading_show");
        open.showWithListener(() -> finished.add("open"));
        assertEquals(View.VISIBLE, open.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(finished.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[open]", finished.toString());

        // At 0 the listener runs inside showWithListener itself, and the overlay stays gone.
        config("call_result_loading_show", "0");
        LoadingDialog closed = new LoadingDialog(activity, "call_result_loading_show");
        closed.showWithListener(() -> finished.add("closed"));
        assertEquals("[open, closed]", finished.toString());
        assertEquals(View.GONE, closed.getVisibility());
    }

    @Test
    public void adDialogShowsAndDismissesAsADialogFragment() {
        AdDialog dialog = new AdDialog();
        dialog.show(activity.getSupportFragmentManager(), "ad");
        // show commits the fragment transaction later, so the looper must run before getDialog
        // returns the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog.getDialog());
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismiss();
        // After dismiss and another idle, the fragment is removed and its dialog released.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
        assertFalse(dialog.isAdded());
    }
}
