/*
 * Resolves the launcher activity from the manifest's launch intent rather than naming a class,
 * then checks that it is MainActivity showing the themes tab. The test also checks that Remote
 * Config's defaults reached the preferences and that the start analytics events were logged. Work
 * on other threads must land first, so the test alternates simulated looper time with real sleeps
 * before asserting. Native graphics mode makes drawing the decor view produce real pixels, which
 * are written out as a PNG.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.callscreen.util.PrefUtils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.FileOutputStream;
import java.time.Duration;

import local.server.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: boots the app from its manifest, with the local server standing in for the maker's,
 * and opens the launcher activity from the launch intent as a tap on the icon does; the screen is
 * saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Test
    public void appOpensOnTheThemesTabAndCopiesTheAdTimings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component's class name from the launch intent is loaded and narrowed to Activity, so
        // whatever the manifest marks as launcher is built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Ten rounds give about 3 s of simulated looper time and 1 s of real time for the Remote
        // Config fetch and analytics to complete.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(100);
        }
        assertTrue(activity instanceof MainActivity);
        // Page 0 of the view pager is the themes tab.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_image_setting).getVisibility());
        // Remote Config's defaults reach the prefs once its fetch completes
        assertEquals("2", PrefUtils.getString("click_ad_time"));
        assertEquals("10", PrefUtils.getString("download_ad_most_time"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("click_app_activation")));
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith("open_position")));

        View screen = activity.getWindow().getDecorView();
        // After setup the decor view has a laid-out size, which sizes the ARGB bitmap.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must already exist or the stream fails to open; try-with-resources
        // closes it.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
