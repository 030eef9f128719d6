/*
 * Robolectric tests for two recommendation screens, a list screen and a card screen, and for the
 * provider and package filter behind them. Five sister packages are looked up from RecommendApps.
 * setUp registers a fake activity that handles market: view intents, so install links have
 * somewhere to resolve. Each screen test installs one package, launches with colours passed as
 * decimal strings in extras, and expects uninstalled apps listed first with "Install" and
 * installed ones last with "Open". The tests then click rows to check that a launch intent or a
 * market link was started. The last two tests cover the provider's list size and which packages
 * the filter drops for each calling app.
 */
package org.cyvirix.lib.recommend.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import common.base.lib.apps.RecommendApps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendScreensTest {
    private Application app;
    /**
     * Package names of the five recommended apps, read once per test from RecommendApps.
     */
    private String square, lidow, blend, mirror, box;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        square = RecommendApps.getInstaSquarePackage();
        lidow = RecommendApps.getLidowPackage();
        blend = RecommendApps.getBlendPicPackage();
        mirror = RecommendApps.getPhotoMirrorPackage();
        box = RecommendApps.getInstaBoxPackage();
        // a store to hand the listings to
        ComponentName store = new ComponentName("store", "Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // Without this filter on a registered activity, a market: intent would have no handler in
        // the shadow package manager.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    /**
     * Registers a minimal PackageInfo with the shadow package manager so the screens see that
     * package as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static List<View> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.recommendListView);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter with a null convertView, so every position
            // gets a fresh, fully bound view whether or not the ListView has laid it out.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean showsBitmap(View row, int id) {
        // The cast assumes the image holds a BitmapDrawable. Any other drawable type fails the
        // test with a ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable();
        return drawable != null && drawable.getBitmap() != null;
    }

    /**
     * Pops the oldest activity intent the application has started, so each call returns the next
     * one in start order.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listScreenShowsSisterAppsUninstalledFirstAndOpensOrInstallsThem() {
        install(lidow);
        // The colour travels as a decimal string of the signed int; 0xFF336699 is negative as an
        // int, so the string starts with a minus sign.
        Intent start = new Intent(app, LocalRecommendActivity.class).putExtra("topcolor", String.valueOf(0xFF336699));
        LocalRecommendActivity activity = Robolectric.buildActivity(LocalRecommendActivity.class, start).setup().get();

        assertEquals(0xFF336699, ((ColorDrawable) activity.findViewById(R.id.top_rec).getBackground()).getColor());
        List<View> rows = rows(activity);
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            assertTrue(showsBitmap(row, R.id.img_icon) && showsBitmap(row, R.id.image_main));
            texts.add(text(row, R.id.txt_Desc) + " / " + text(row, R.id.txt_install));
        }
        // The installed lidow moves from second place to the end, and its button reads "Open"; the
        // others keep their order and read "Install".
        assertEquals(Arrays.asList(
                app.getString(R.string.recommend_instasquare) + " / Install",
                app.getString(R.string.recommend_blendpic) + " / Install",
                app.getString(R.string.recommend_photomirror) + " / Install",
                app.getString(R.string.recommend_instabox) + " / Install",
                app.getString(R.string.recommend_lidow) + " / Open"), texts);

        // Row 4 is the installed app, so its button opens it by the component RecommendApps names.
        rows.get(4).findViewById(R.id.install_btn).performClick();
        Intent open = nextStarted();
        assertEquals(new ComponentName(lidow, RecommendApps.getLidowActivity()), open.getComponent());
        // Row 0 is not installed, so the click starts a market details link for its package.
        rows.get(0).findViewById(R.id.install_btn).performClick();
        assertEquals("market://details?id=" + square, nextStarted().getDataString());

        activity.findViewById(R.id.top_home).performClick();
        // The top home button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardScreenTakesItsColoursListsTheSameAppsAndBackCloses() {
        // This time box is the installed app, so it is expected last.
        install(box);
        Intent start = new Intent(app, CardRecommendActivity.class)
                .putExtra("topcolor", String.valueOf(0xFF224466))
                .putExtra("textcolor", String.valueOf(0xFFFFCC00));
        CardRecommendActivity activity = Robolectric.buildActivity(CardRecommendActivity.class, start).setup().get();

        assertEquals(0xFF224466, ((ColorDrawable) activity.findViewById(R.id.top_relative_temp).getBackground()).getColor());
        assertEquals(0xFFFFCC00, ((TextView) activity.findViewById(R.id.top_title_id)).getCurrentTextColor());
        // Both the title and the back label take the text colour.
        assertEquals(0xFFFFCC00, ((TextView) activity.findViewById(R.id.txtBack_id)).getCurrentTextColor());
        List<String> cards = new ArrayList<>();
        for (View row : rows(activity)) {
            assertTrue(showsBitmap(row, R.id.img_icon) && showsBitmap(row, R.id.image_main));
            cards.add(text(row, R.id.appName) + " / " + text(row, R.id.txt_install));
        }
        // The card screen lists the same packages in the same order, shown by app name instead of
        // description.
        assertEquals(Arrays.asList(
                RecommendApps.getAppName(square) + " / Install",
                RecommendApps.getAppName(lidow) + " / Install",
                RecommendApps.getAppName(blend) + " / Install",
                RecommendApps.getAppName(mirror) + " / Install",
                RecommendApps.getAppName(box) + " / Open"), cards);
        assertEquals(app.getString(R.string.recommend_instasquare), text(rows(activity).get(0), R.id.txt_Desc));

        // On the card screen the install text itself is the click target, not a separate button.
        rows(activity).get(4).findViewById(R.id.txt_install).performClick();
        assertEquals(new ComponentName(box, RecommendApps.getInstaBoxActivity()), nextStarted().getComponent());
        rows(activity).get(1).findViewById(R.id.txt_install).performClick();
        assertEquals("market://details?id=" + lidow, nextStarted().getDataString());

        // The back key is sent straight to onKeyDown and is expected to finish the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardScreenWithoutTopColourKeepsBlackBarButTakesTextColour() {
        // With no "topcolor" extra, the string "123" is parsed as the int colour 123.
        CardRecommendActivity activity = Robolectric.buildActivity(CardRecommendActivity.class,
                new Intent(app, CardRecommendActivity.class).putExtra("textcolor", "123")).setup().get();
        // Without a top colour the bar stays opaque black, yet the text colour is still applied.
        assertEquals(0xFF000000, ((ColorDrawable) activity.findViewById(R.id.top_relative_temp).getBackground()).getColor());
        // a missing top colour leaves the text colour to apply
        assertEquals(123, ((TextView) activity.findViewById(R.id.top_title_id)).getCurrentTextColor());
        assertEquals(5, rows(activity).size());
        activity.findViewById(R.id.top_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listScreenCanLeaveOutTheSquareApp() {
        Intent start = new Intent(app, LocalRecommendActivity.class)
                .putExtra("topcolor", "-16777216").putExtra("isRecInstaSquare", false);
        LocalRecommendActivity activity = Robolectric.buildActivity(LocalRecommendActivity.class, start).setup().get();
        List<View> rows = rows(activity);
        assertEquals(4, rows.size());
        // With square gone, lidow moves up to the first row.
        assertEquals(app.getString(R.string.recommend_lidow), text(rows.get(0), R.id.txt_Desc));
    }

    @Test
    public void theProviderListsEachAppOnceOnEveryCall() {
        RecommendProvider provider = new RecommendProvider(app);
        // A second call still gives 5, so entries are not appended again on each call.
        assertEquals(5, provider.getRecommendList().size());
        assertEquals(5, provider.getRecommendList().size());
    }

    @Test
    public void filterLeavesOutTheRunningAppAndThePairTheCodeNames() {
        // The running app's own package is none of the five, so nothing is left out.
        assertEquals(Arrays.asList(square, lidow, blend, mirror, box), RecommendPackageFilter.filterPackages(app.getPackageName()));
        assertEquals(Arrays.asList(lidow, blend, mirror, box), RecommendPackageFilter.filterPackages(square));
        assertEquals(Arrays.asList(square, blend, mirror, box), RecommendPackageFilter.filterPackages(lidow));
        assertEquals(Arrays.asList(square, lidow, mirror, box), RecommendPackageFilter.filterPackages(blend));
        assertEquals(Arrays.asList(square, lidow, blend, box), RecommendPackageFilter.filterPackages(mirror));
        // The alternate mirror package is left out the same way as the main one.
        assertEquals(Arrays.asList(square, lidow, blend, box),
                RecommendPackageFilter.filterPackages(RecommendApps.getPhotoMirrorAltPackage()));
        // the box app leaves out the square app as well
        assertEquals(Arrays.asList(lidow, blend, mirror), RecommendPackageFilter.filterPackages(box));
    }
}
