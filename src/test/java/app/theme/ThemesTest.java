/*
 * Drives the call-screen themes flow under Robolectric against a local test server that is started
 * once for the whole class. The tests cover the home grid and its refetching, a preview that
 * downloads a server theme, applying with permission checks, the back-key ad, and the presenters
 * on their own. Network work finishes on other threads and posts back to the main looper, so
 * waitFor alternates real sleeps with simulated looper time until a condition holds. The tests
 * share static state: the "callflash.server" system property, ThemeConfig.themeUrl, PrefUtils and
 * the applying path in BaseApplication. Every test that changes the property or the URL puts it
 * back in a finally block.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callscreen.util.PrefUtils;
import app.callscreen.util.ThemeConfig;
import app.callscreen.util.ThemeItem;
import app.permission.dialog.HomeFragment;
import app.rate.BaseRateDialog;
import app.rate.LoveItDialog;
import app.rate.RateHelper;
import app.theme.flow.ApplyPresenter;
import app.theme.flow.ApplyView;
import app.theme.flow.FlashApplyPresenter;
import app.theme.flow.MainPresenter;
import app.theme.flow.ResultPresenterImpl;
import app.theme.flow.ResultView;
import app.theme.flow.ThemeApplyActionImpl;
import app.theme.flow.ThemeListModel;
import app.video.ConfigFetcher;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.MainActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.ThemePreviewActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.eltaria.flash.color.phone.callerscreen.flashlight.service.SuspensionService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import local.server.LocalServer;
import local.server.TestServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.permission.dialog.PermissionDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * These are the four runtime permissions that grantAll grants. One test grants them alone,
     * without the overlay and notification-listener settings that grantAll also sets.
     */
    static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS};
    private Application app;

    /**
     * The server lives for the whole class; tests that point the property elsewhere restore it to
     * TestServer.address().
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs at most 150 rounds. Each round sleeps 20 ms of real time so background threads can
     * finish, then advances the main looper by 100 ms so posted callbacks run. That is roughly 3 s
     * of real waiting before the final assert reports the timeout as a failure.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private void grantAll() {
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        // The secure setting lists the enabled listener components; this entry names the app's
        // listener by package and full class name.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.eltaria.flash.color.phone.callerscreen.flashlight.service.MyNotificationListenerService");
    }

    /**
     * commitNow builds the fragment's views at once, and idling the looper then runs the work it
     * queued before the list is looked up.
     */
    private RecyclerView showHome(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * The theme has remote video and image URLs named after it but no local video path. The voice
     * value decides whether the preview shows its voice flag.
     */
    private static ThemeItem serverTheme(String name, int voice) {
        ThemeItem theme = new ThemeItem();
        theme.setName(name);
        theme.setVideoUrl("http://s1.media-host.example/themes/" + name + ".mp4");
        theme.setBigImageUrl("http://s1.media-host.example/themes/" + name + ".png");
        theme.setVoice(voice);
        return theme;
    }

    @Test
    public void themesTabListsTheBuiltInThemesThenTheServersAndRefreshFetchesAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = showHome(activity);
        // Before any fetch the list holds the four built-in themes, laid out in two columns.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());

        RefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // two pulls, then a scroll to the end: each fetches the list again and the layout comes back
        for (int fetch = 1; fetch <= 3; fetch++) {
            if (fetch < 3) {
                refresh.autoRefresh();
            } else {
                refresh.autoLoadMore();
            }
            // The lambda needs an effectively final copy of the loop counter.
            int fetched = fetch;
            waitFor(() -> fetches() == fetched && refresh.getState() == RefreshState.None);
            assertEquals(6, list.getAdapter().getItemCount());
        }

        // Loopback port 9 is normally unanswered, so the refresh fails with the network-error
        // toast and the layout still returns to idle.
        System.setProperty("callflash.server", "http://127.0.0.1:9");
        try {
            refresh.autoRefresh();
            waitFor(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())
                    && refresh.getState() == RefreshState.None);
        } finally {
            System.setProperty("callflash.server", TestServer.address());
        }

        // an error status from the server leaves the kept list as it was
        String shipped = ThemeConfig.themeUrl;
        ConfigFetcher cache = new ConfigFetcher(app);
        // Swaps the list path for one the server answers with an error status, then seeds the
        // cache for the new URL with what fetch gives for the shipped URL.
        ThemeConfig.themeUrl = shipped.replace("getGroupFlashVideo", "absent");
        cache.put(ThemeConfig.themeUrl, 0, cache.fetch(shipped));
        int toasts = ShadowToast.shownToastCount();
        try {
            refresh.autoRefresh();
            // Any new toast counts here; its text is not checked.
            waitFor(() -> ShadowToast.shownToastCount() > toasts && refresh.getState() == RefreshState.None);
            // After the failed refresh the cached entry for the changed URL still equals the
            // shipped one.
            assertEquals(cache.fetch(shipped), cache.fetch(ThemeConfig.themeUrl));
        } finally {
            // Later tests read themeUrl, so it goes back to the shipped value.
            ThemeConfig.themeUrl = shipped;
        }
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aListWithStatus0StillGivesTheBuiltInThemes() {
        // A cached body whose status is 0 carries no server themes.
        new ConfigFetcher(app).put(ThemeConfig.themeUrl, 0, "{\"status\":0}");
        List<Object> loaded = new ArrayList<>();
        // The activity is only built, not set up; loadThemes hands its themes to the callback,
        // which collects them.
        new ThemeListModel().loadThemes(loaded::addAll, Robolectric.buildActivity(FragmentActivity.class).get());
        assertEquals(4, loaded.size());
    }

    /**
     * Each completed list response logs this exact message under the "devnet" tag, so the count is
     * the number of fetches answered.
     */
    private static long fetches() {
        return ShadowLog.getLogsForTag("devnet").stream()
                .filter(log -> log.msg.equals("HomeFragment refreshJson OkHttpClient onResponse")).count();
    }

    @Test
    public void cellsShowTheirCallerAndBadgesAndTheAppliedThemePlays() throws Exception {
        grantAll();
        // The bundled first video appears on disk off the test thread, so the test waits for it
        // before naming it as the applied theme.
        waitFor(() -> new File(ThemeConfig.video1Path).exists());
        // With applying on and the applying path set to that video, the first cell is the applied
        // theme and shows the item_use badge.
        PrefUtils.putBoolean("apply", true);
        BaseApplication.setApplyingUriPath(ThemeConfig.video1Path);
        // Caches the theme list that LocalServer builds from the test resource directory with the
        // test server's address, so the home grid shows server themes without fetching.
        new app.video.ConfigFetcher(app).put(ThemeConfig.themeUrl, 0, new String(
                LocalServer.themeList(new File("src/test/resources/server/themes"), TestServer.address()), "UTF-8"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = showHome(activity);
        // Measuring and laying out 6000 px tall binds all six cells, so a view holder exists for
        // each position read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        View ocean = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("Janae", ((TextView) first.findViewById(R.id.item_overlay_caller_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_use).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.item_use).getVisibility());
        assertEquals(View.VISIBLE, ocean.findViewById(R.id.item_music).getVisibility());
        // The music badge follows each theme's voice flag: shown at position 5, hidden at position
        // 4.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_music).getVisibility());

        // A tap on the second cell starts the preview with that cell's position, 1, and its theme.
        second.findViewById(R.id.video_relative).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals("video_002", ((ThemeItem) preview.getSerializableExtra("theme")).getName());
    }

    @Test
    public void previewDownloadsTheVideoWithProgressThenOffersApply() throws Exception {
        ThemeItem theme = serverTheme("ocean", 1);
        Intent intent = new Intent(app, ThemePreviewActivity.class).putExtra("theme", theme).putExtra("position", 2);
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        TextView button = preview.findViewById(R.id.button_theme_preview);
        // With no local video the button offers a download; voice 1 shows the voice flag.
        assertEquals("Download", button.getText().toString());
        assertEquals("Estelle", ((TextView) preview.findViewById(R.id.item_overlay_caller_name)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ly_flag_voice).getVisibility());

        button.performClick();
        // Download progress ends with the button switching to "Apply It"; more than 1000 bytes on
        // disk means real content arrived.
        waitFor(() -> "Apply It".equals(button.getText().toString()));
        assertTrue(new File(ThemeConfig.themeDir, "ocean.mp4").length() > 1000);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.video_view).getVisibility());

        // a download that cannot reach the server says so and offers itself again
        ThemePreviewActivity failing = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent(app, ThemePreviewActivity.class).putExtra("theme", serverTheme("forest", 0))).setup().get();
        // With the server unreachable, the download shows the network-error toast and the button
        // goes back to "Download".
        System.setProperty("callflash.server", "http://127.0.0.1:9");
        try {
            failing.findViewById(R.id.button_theme_preview).performClick();
            waitFor(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("callflash.server", TestServer.address());
        }
        assertEquals("Download", ((TextView) failing.findViewById(R.id.button_theme_preview)).getText().toString());

        // nor is a video that the server does not have
        ThemePreviewActivity absent = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent(app, ThemePreviewActivity.class).putExtra("theme", serverTheme("absent", 0))).setup().get();
        // For a name the server has no video for, any new toast is enough, and no file is left
        // behind.
        int toasts = ShadowToast.shownToastCount();
        absent.findViewById(R.id.button_theme_preview).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Download", ((TextView) absent.findViewById(R.id.button_theme_preview)).getText().toString());
        assertFalse(new File(ThemeConfig.themeDir, "absent.mp4").exists());
    }

    @Test
    public void applyAsksForMissingPermissionsThenAppliesWithTheChosenVoice() throws Exception {
        // A theme with a local video path opens with "Apply It" straight away.
        waitFor(() -> new File(ThemeConfig.video2Path).exists());
        ThemeItem theme = new ThemeItem();
        theme.setVideoPath(ThemeConfig.video2Path);
        theme.setName("video_002");
        theme.setVoice(1);
        Intent intent = new Intent(app, ThemePreviewActivity.class).putExtra("theme", theme).putExtra("position", 1);
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        TextView button = preview.findViewById(R.id.button_theme_preview);
        assertEquals("Apply It", button.getText().toString());

        // Without permissions the click adds the permission dialog and sets the apply_theme
        // preference instead of applying.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.getSupportFragmentManager().findFragmentByTag(PermissionDialogFragment.class.getName()).isAdded());
        assertTrue(PrefUtils.getBoolean("apply_theme"));

        grantAll();
        // With every permission granted the click shows the voice chooser. Picking the video's
        // voice applies the theme: it becomes the applying path and use_video_voice and apply are
        // both set.
        button.performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.voice_choose_layout).getVisibility());
        preview.findViewById(R.id.voice_choose_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeConfig.video2Path, BaseApplication.getApplyingUriPath());
        assertTrue(PrefUtils.getBoolean("use_video_voice"));
        assertTrue(PrefUtils.getBoolean("apply"));
        // an applied theme counts for the rate rules, and back home the shipped rules show the
        // rate dialog
        assertEquals(1, RateHelper.getInappCount(app));
        assertTrue(BaseRateDialog.rateShown);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(LoveItDialog.class.getSimpleName()));
        assertFalse(BaseRateDialog.rateShown);
    }

    @Test
    public void applyAsksForTheNotificationListenerAsAStepOfItsOwn() throws Exception {
        waitFor(() -> new File(ThemeConfig.video2Path).exists());
        // Only the four call permissions are granted, leaving the overlay and listener settings
        // that grantAll would add.
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        ThemeItem theme = new ThemeItem();
        theme.setVideoPath(ThemeConfig.video2Path);
        List<Object> steps = new ArrayList<>();
        ApplyPresenter presenter = new ApplyPresenter(app, new ResultPresenterImpl(app, theme, 1, null, null));
        // The proxy implements every ResultView method by returning null and records the first
        // argument of each onApplyRequested call.
        ResultView view = (ResultView) Proxy.newProxyInstance(ResultView.class.getClassLoader(), new Class<?>[]{ResultView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onApplyRequested")) {
                        steps.add(args[0]);
                    }
                    return null;
                });
        presenter.setRef(view);
        presenter.onButtonClick();
        // A single apply request arrives, carrying step 2.
        assertEquals("[2]", steps.toString());
        // the presenter holds its view weakly: this use keeps the view alive through the click
        assertNotNull(view);
    }

    @Test
    public void backOnThePreviewShowsTheBackInterstitial() throws Exception {
        ad.trigger.AdTestSupport.resetAds();
        // The XML defaults are loaded first, then back_ad alone is overridden.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        // the shipped chance is 50 in 100; here every time
        FirebaseRemoteConfig.getInstance().setDefaults(java.util.Collections.singletonMap("back_ad", "100"));
        ThemeItem theme = new ThemeItem();
        theme.setVideoPath(ThemeConfig.video2Path);
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent(app, ThemePreviewActivity.class).putExtra("theme", theme)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The back key both finishes the preview and logs the back_ad_show_show event.
        preview.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(preview.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("back_ad_show_show")));
    }

    @Test
    public void mainPresenterSwitchesStoreTheirSettingAndRestartTheService() {
        MainPresenter presenter = new MainPresenter(new app.theme.flow.ThemeListModel());
        presenter.setApplyEnabled(app, true);
        presenter.setResultEnabled(app, false);
        assertTrue(PrefUtils.getBoolean("apply"));
        // The default of true passed here means false can only come from a stored value.
        assertFalse(PrefUtils.getBoolean("result", true));
        Intent service = null;
        // Drains every started-service intent and keeps the last SuspensionService one, which
        // carries both switches' flags.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SuspensionService.class.getName().equals(started.getComponent().getClassName())) {
                service = started;
            }
        }
        assertNotNull(service);
        assertTrue(service.getBooleanExtra("enableApply", false));
        assertFalse(service.getBooleanExtra("enableResult", true));
    }

    @Test
    public void flashApplyPresenterAppliesThroughTheActionForItsView() {
        final List<String> shown = new ArrayList<>();
        // The view records each progress step as "missing n", each button text, and the finish
        // call.
        ApplyView view = new ApplyView() {
            public void setProgress(int progress) {
                shown.add("missing " + progress);
            }

            public void setVideoUri(android.net.Uri uri) {
            }

            public void startAnimation(android.view.animation.Animation shake) {
            }

            public void setButtonText(String text) {
                shown.add(text);
            }

            public void setEnabled(boolean b) {
            }

            public void onApplyFinished() {
                shown.add("finished");
            }
        };
        ThemeItem theme = new ThemeItem();
        theme.setVideoPath(ThemeConfig.video1Path);
        FlashApplyPresenter presenter = new FlashApplyPresenter(new ThemeApplyActionImpl(theme));
        // Setting the second video first lets the final assert show that applying replaced it with
        // the theme's video.
        BaseApplication.setApplyingUriPath(ThemeConfig.video2Path);
        presenter.setRef(view);
        presenter.checkAndApply();
        // Without permissions the presenter reports steps 0 and 1 and does not apply.
        assertEquals("[missing 0, missing 1]", shown.toString());
        shown.clear();
        grantAll();
        presenter.checkAndApply();
        // Once everything is granted it shows "Applying", finishes, and makes the theme's video
        // the applying path.
        assertEquals("[Applying, finished]", shown.toString());
        assertEquals(ThemeConfig.video1Path, BaseApplication.getApplyingUriPath());
        // the presenter holds its view weakly: this use keeps the view alive through both checks
        assertNotNull(view);
    }
}
