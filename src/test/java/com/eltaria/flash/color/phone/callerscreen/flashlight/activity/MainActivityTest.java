/*
 * Drives MainActivity under Robolectric through tab switching, the settings switches and the
 * privacy page, plus the analytics and visit counting tied to the activity lifecycle. start sets
 * up the activity and idles the main looper so queued start-up work has run before any assertion.
 * grantAll sets every permission and setting the switches check, and icon and count read back
 * drawables and log entries. No test server is started here; the privacy test points the server
 * property at a fixed local address and clears it afterwards.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import app.callscreen.util.PrefUtils;
import app.permission.dialog.PermissionDialogFragment;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.service.SuspensionService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.service.MyNotificationListenerService");
    }

    /**
     * Returns the resource id the image's bitmap was decoded from; the drawable is cast to
     * BitmapDrawable, so any other drawable type throws.
     */
    private static int icon(MainActivity activity, int id) {
        ImageView image = activity.findViewById(id);
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /**
     * Counts log entries under the tag whose message matches exactly, so prefixed or longer
     * messages are not counted.
     */
    private static long count(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void bottomBarAndSwipesSwitchTabsAndTheIconsFollow() {
        MainActivity activity = start().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The selected tab shows the plain drawable and the other tabs show the _press one;
        // tapping the light tab moves to page 1.
        activity.findViewById(R.id.rl_image_light).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ccf_buttom_light, icon(activity, R.id.image_light));
        assertEquals(R.drawable.ccf_button_phone_press, icon(activity, R.id.image_phone));
        // Changing the page directly, as a swipe does, updates the icons the same way a tap does.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.ccf_buttom_setting, icon(activity, R.id.image_setting));
        assertEquals(R.drawable.ccf_buttom_light_press, icon(activity, R.id.image_light));
        activity.findViewById(R.id.rl_image_phone).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ccf_button_phone, icon(activity, R.id.image_phone));
    }

    @Test
    public void settingsSwitchesAskForPermissionsOrRestartTheServiceAndOpenThePrivacyPage() {
        MainActivity activity = start().get();
        activity.findViewById(R.id.rl_image_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Switch callScreen = activity.findViewById(R.id.switch_call_screen);
        // Without permissions the switch stays off, click_call_screen is recorded and the
        // permission dialog is added.
        callScreen.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(callScreen.isChecked());
        assertTrue(PrefUtils.getBoolean("click_call_screen"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PermissionDialogFragment.class.getName()));

        grantAll();
        Switch flash = activity.findViewById(R.id.switch_flash);
        // With permissions the flash switch stores its setting and restarts SuspensionService with
        // enableFlash set.
        flash.performClick();
        assertTrue(PrefUtils.getBoolean("flash"));
        Intent service = null;
        // Every started-service intent is drained and the last SuspensionService one is kept.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SuspensionService.class.getName().equals(started.getComponent().getClassName())) {
                service = started;
            }
        }
        assertTrue(service.getBooleanExtra("enableFlash", false));

        activity.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        System.setProperty("callflash.server", "http://127.0.0.1:8080");
        try {
            PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
            WebView web = page.findViewById(R.id.webview);
            assertEquals("http://127.0.0.1:8080/Policy/Android/App/PrivacyPolicy.html", shadowOf(web).getLastLoadedUrl());
        } finally {
            System.clearProperty("callflash.server");
        }
    }

    @Test
    public void resumeLogsAllPermissionsOnce() {
        grantAll();
        ActivityController<MainActivity> controller = start();
        // Pause then resume runs onResume a second time, yet permission_all is logged only once.
        controller.pause().resume();
        assertEquals(1, count("FirebaseAnalytics", "permission_all"));
        assertNotNull(((ImageView) controller.get().findViewById(R.id.ad_trigger)).getDrawable());
    }

    @Test
    public void leavingCountsTheVisitLogsTheSessionAndTheCallThenClickFiresOncePerDay() {
        // The year is padded to five digits; together with inCall this marks a call as having
        // happened today.
        String today = new SimpleDateFormat("yyyyy-MM-dd").format(new Date());
        PrefUtils.put("inCall", true);
        PrefUtils.put("inCallTime", today);
        ActivityController<MainActivity> controller = start();
        // Starting after that call logs call_and_click_app once.
        assertEquals(1, count("FirebaseAnalytics", "call_and_click_app"));
        controller.get().finish();
        // Finishing counts the visit: ENTER_TIME in the CALL_FLASH_RATE preferences goes from its
        // default 0 to 1.
        assertEquals(1, app.getSharedPreferences("CALL_FLASH_RATE", 0).getInt("ENTER_TIME", 0));
        // Stopping and destroying logs the session with zero theme applies to both analytics tags.
        controller.pause().stop().destroy();
        assertEquals(1, count("FirebaseAnalytics", "call_flash_theme_click_0"));
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.equals("theme_click_apply {themeApplyTimes=0}")));

        // A second start on the same day logs nothing new, so the count stays at 1.
        start();
        assertEquals(1, count("FirebaseAnalytics", "call_and_click_app"));
    }
}
