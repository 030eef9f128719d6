/*
 * Checks what the application object prepares at start-up and the static state it exposes, with
 * Robolectric creating BaseApplication for each test. A local TestServer runs for the whole class
 * and serves data the app fetches, such as the promoted-app list. waitFor polls a condition every
 * 50 ms for up to 5 s and then asserts it, because asset copying and ad loading finish off the
 * main thread. Tests cover the first start, a later start with an old first-open time and a
 * missing video, the static getters and setters, remote-config defaults, promoted apps loaded from
 * the server and then from a cache, and asset copying that keeps existing files.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.ads.AdClickTracker;
import app.ads.AdManager;
import app.ads.prefs.AdPrefs;
import app.callscreen.util.AssetCopier;
import app.callscreen.util.FirstLaunchHelper;
import app.callscreen.util.ThemeConfig;
import app.config.ConfigManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.file.Files;

import local.server.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for the whole class, before any test, because the application
        // can start fetching as soon as it is created.
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 sleeps of 50 ms, about 5 s.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // The condition is checked again here, so a condition that becomes true only on the last
        // round still passes.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startUpPreparesTheAppState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // By default the applying path is the first bundled video under files/theme.
        assertEquals(ThemeConfig.video1Path, BaseApplication.getApplyingUriPath());
        assertTrue(ThemeConfig.video1Path.endsWith("/files/theme/video_001.mp4"));
        // Start-up copying is treated as done once video_004 has content and the bg2 item exists.
        waitFor(() -> new File(ThemeConfig.video4Path).length() > 0 && new File(ThemeConfig.bg2ItemPath).exists());
        // Mode 0 is MODE_PRIVATE; the first-use time is kept in "user_info" and the first-open
        // time in "config".
        String firstUse = app.getSharedPreferences("user_info", 0).getString("firstusetime", null);
        assertNotNull(firstUse);
        assertNotNull(app.getSharedPreferences("config", 0).getString("first_open", null));
        assertTrue(FirstLaunchHelper.isFirstOpen());
        // Both promoted apps from the server must be loaded.
        waitFor(() -> AdManager.getInstance().getAdCount() == 2);
        assertTrue(AdPrefs.get(app).getString("key_picsjoinad_json").contains("com.example.promoted.torch"));
        // The host is one of s1 to s5, and the query has a literal double ampersand before
        // statue=2.
        assertTrue(ThemeConfig.themeUrl.matches(
                "http://s[1-5]\\.media-host\\.example/.*getGroupFlashVideo\\?version_name=1\\.0&&statue=2"));

        // Stopping a plain activity is expected to write a log line starting with "exit" under the
        // FlurryAgent tag.
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith("exit")));
    }

    @Test
    public void aLaterStartKeepsTheFirstOpenAndFallsBackToTheFirstVideoWhenItsFileIsGone() {
        Context app = RuntimeEnvironment.getApplication();
        // Points the applying path at a file that does not exist.
        BaseApplication.setApplyingUriPath(app.getFilesDir() + "/gone.mp4");
        // the start is two days after the first one
        String firstOpen = String.valueOf(System.currentTimeMillis() - 2 * 86400000L);
        app.getSharedPreferences("config", 0).edit().putString("first_open", firstOpen).commit();
        // The instance initializer attaches the test application as the base context before
        // onCreate, so this second start reads and writes the same preferences.
        new BaseApplication() {
            {
                attachBaseContext(app);
            }
        }.onCreate();
        assertEquals(ThemeConfig.video1Path, BaseApplication.getApplyingUriPath());
        // The fallback is also saved under applyingUriPath in the config preferences.
        assertEquals(ThemeConfig.video1Path, app.getSharedPreferences("config", 0).getString("applyingUriPath", null));
        // An existing first_open value is not overwritten.
        assertEquals(firstOpen, app.getSharedPreferences("config", 0).getString("first_open", null));
        assertFalse(FirstLaunchHelper.isWithinFirstDay());
    }

    @Test
    public void stateCallsKeepTheirValues() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app, BaseApplication.getAppContext());
        assertEquals("Color Call Flash", BaseApplication.getAppName());
        BaseApplication.setApplyingUriPath(ThemeConfig.video2Path);
        // An empty path is ignored, so video2 stays set.
        BaseApplication.setApplyingUriPath("");
        assertEquals(ThemeConfig.video2Path, BaseApplication.getApplyingUriPath());
        BaseApplication.setApplyingUriPath("http://s1.media-host.example/video/ocean.mp4");
        // A URL is mapped to its last path segment inside themeDir.
        assertEquals(ThemeConfig.themeDir + "/ocean.mp4", BaseApplication.getApplyingUriPath());
        BaseApplication.setUseVideoVoice(true);
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("use_video_voice", false));
        // Nothing has marked the app active yet, so this must be false.
        assertFalse(BaseApplication.isRecentlyActive());
        BaseApplication.updateLastActiveTime();
        assertTrue(BaseApplication.isRecentlyActive());
    }

    @Test
    public void remoteConfigDefaultsComeFromTheXml() {
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setDefaults();
        // Defaults are set before the fetch, and the main looper is idled so the fetch's callbacks
        // run; click_ad_time is expected to be "2" from the defaults xml.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).fetchConfig();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2", FirebaseRemoteConfig.getInstance().getString("click_ad_time"));
    }

    @Test
    public void promotedAppsAreReadFromTheCacheAndOpenedOnClick() throws Exception {
        waitFor(() -> AdManager.getInstance().getAdCount() == 2);
        // Index 2 is past the two loaded entries and gives null.
        assertNull(AdManager.getInstance().getAd(2));
        Context app = RuntimeEnvironment.getApplication();
        AdClickTracker.reportClick(AdManager.getInstance().getAd(0));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first promoted app opens a market details link for its package, and the second opens
        // a web URL.
        assertEquals("market://details?id=com.example.promoted.torch", store.getDataString());
        AdClickTracker.reportClick(AdManager.getInstance().getAd(1));
        assertEquals("https://promo.example.org/puzzle",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // within the expiry the list comes from the cache, even when the server is gone
        TestServer.stop();
        // Initialising again with the server stopped must still yield both entries.
        AdManager.getInstance().init(app, "YOUR_APP_ID");
        assertEquals(2, AdManager.getInstance().getAdCount());
        // The server is restarted so later tests in the class can still reach it.
        TestServer.start();
    }

    @Test
    public void assetCopyKeepsFilesThatExist() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "copy/video_001.mp4");
        target.getParentFile().mkdirs();
        // The target already exists with one byte, so any overwrite would change its length.
        Files.write(target.toPath(), new byte[]{1});
        AssetCopier.copyAssets("theme", target.getParent());
        // bg_004 appearing is taken as the sign that the copy has run past video_001.
        waitFor(() -> new File(target.getParent(), "bg_004").exists());
        assertEquals(1, target.length());
    }
}
