/*
 * Robolectric tests for the rating flow. showRateDialog opens LoveItDialog, which leads either to
 * RateStarDialog or to FeedbackDialog, and every path ends by calling the caller's callback
 * exactly once. setUp makes one prompt due: the Remote Config defaults set rate_time to 1 and turn
 * every other gate off, and one recorded use matches that count. It also registers a handler for
 * market: views and mailto: sends, so the store and mail intents resolve. Dialogs are found
 * through their simple class name, which is used as their fragment tag.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateFlowTest {
    private FragmentActivity activity;
    private Context app;
    private final List<String> dismissed = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Map<String, String> config = new HashMap<>();
        // A like-show percentage of 100 always passes the roll, and caps of -1 leave the lifetime
        // and daily limits unlimited.
        config.put("rate_like_show", "100");
        config.put("rate_toast_5star_show", "0");
        config.put("rate_time", "1");
        config.put("rate_sharepage_showtime", "0");
        config.put("rate_android_version", "0");
        config.put("rate_android_device", "0");
        config.put("rate_max_times", "-1");
        config.put("rate_max_times_pday", "-1");
        FirebaseRemoteConfig.getInstance().setDefaults(config);
        // With rate_time 1, this single recorded use makes a prompt due.
        RateHelper.recordRateShow(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // a store and a mail app to hand the links to
        ComponentName handler = new ComponentName("handler", "Handler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        for (String[] filter : new String[][]{{Intent.ACTION_VIEW, "market"}, {Intent.ACTION_SENDTO, "mailto"}}) {
            IntentFilter intentFilter = new IntentFilter(filter[0]);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            intentFilter.addDataScheme(filter[1]);
            try {
                // addIntentFilterForActivity declares a checked exception, which is rethrown as an
                // assertion failure.
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, intentFilter);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private Fragment shown(Class<?> type) {
        // The looper is idled first, so pending fragment transactions are committed before the
        // lookup; the method returns null once a dialog has been dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private void settle(long millis) throws InterruptedException {
        // The wait is in real time, idling the main looper every 50 ms, so work that reaches the
        // looper only after a delay gets run; 1400 ms makes 28 rounds.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void startFlow() {
        LoveItDialog.showRateDialog(activity, () -> dismissed.add("done"));
        assertTrue(shown(LoveItDialog.class).isAdded());
    }

    @Test
    public void loveItLeadsToTheStarDialogWhereFiveStarsOpenTheStore() throws Exception {
        startFlow();
        // Clicking love_it replaces LoveItDialog with the star dialog, which is why the next
        // lookup of LoveItDialog returns null.
        shown(LoveItDialog.class).getView().findViewById(R.id.love_it).performClick();
        RateStarDialog stars = (RateStarDialog) shown(RateStarDialog.class);
        assertNull(shown(LoveItDialog.class));

        stars.getView().findViewById(R.id.five_star).performClick();
        // Five stars set the never-show flag at once, but the store is only opened after a delay,
        // hence the wait.
        assertTrue(RateHelper.isNeverShowRate(app));
        settle(1400);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store link is the market details page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertNull(shown(RateStarDialog.class));
        assertEquals("[done]", dismissed.toString());
    }

    @Test
    public void fewerStarsThankTheUser() throws Exception {
        startFlow();
        shown(LoveItDialog.class).getView().findViewById(R.id.love_it).performClick();
        shown(RateStarDialog.class).getView().findViewById(R.id.star_dialog_star3).performClick();
        // Three stars give only a thank-you toast: no store link is opened and the never-show flag
        // stays false.
        assertEquals("Thanks for your rate", ShadowToast.getTextOfLatestToast());
        settle(1400);
        assertFalse(RateHelper.isNeverShowRate(app));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[done]", dismissed.toString());
    }

    @Test
    public void noWayLeadsToFeedbackThatIsMailed() throws Exception {
        startFlow();
        shown(LoveItDialog.class).getView().findViewById(R.id.noway).performClick();
        FeedbackDialog feedback = (FeedbackDialog) shown(FeedbackDialog.class);
        ((CheckBox) feedback.getView().findViewById(R.id.feedback2)).setChecked(true);
        ((EditText) feedback.getView().findViewById(R.id.feedback_custom)).setText("calls lag");
        feedback.getView().findViewById(R.id.submit).performClick();

        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The body is carried encoded inside the mailto data, so it is decoded before it is
        // checked.
        String body = Uri.decode(mail.getDataString());
        assertTrue(body.startsWith("mailto:feedback@mail.example?subject=Call Flash feedback&body="));
        // The checked reason and the custom text are joined with <br> separators.
        assertTrue(body.contains("<br>Too much ads<br>calls lag"));
        assertTrue(RateHelper.isNeverShowRate(app));
        // Sending feedback sets never-show; the dialog closes a little later and then calls the
        // callback.
        settle(300);
        assertNull(shown(FeedbackDialog.class));
        assertEquals("[done]", dismissed.toString());
    }

    @Test
    public void laterClosesTheFeedbackAndNothingIsSent() throws Exception {
        startFlow();
        shown(LoveItDialog.class).getView().findViewById(R.id.noway).performClick();
        // Later only closes the dialog; no mail is sent and the prompt can still come back.
        shown(FeedbackDialog.class).getView().findViewById(R.id.later).performClick();
        settle(300);
        assertNull(shown(FeedbackDialog.class));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(RateHelper.isNeverShowRate(app));
        assertEquals("[done]", dismissed.toString());
    }

    @Test
    public void theCallerGoesOnAtOnceWhenNoDialogIsDue() {
        // A second recorded use makes the count 2, which no longer matches rate_time 1, so the
        // callback runs at once and no dialog is added.
        RateHelper.recordRateShow(app);
        LoveItDialog.showRateDialog(activity, () -> dismissed.add("done"));
        assertEquals("[done]", dismissed.toString());
        assertNull(shown(LoveItDialog.class));
    }
}
