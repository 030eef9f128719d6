/*
 * Robolectric tests for the permission dialog and the guide screens, confirm fragment and listener
 * service it leads to. Each test first sets the live state: runtime permissions through the shadow
 * application, overlay permission through ShadowSettings, and notification access by writing the
 * enabled listener setting. It then shows the dialog and checks each row's button and tick
 * visibility, the PrefUtils flags, and the activities and services that were started. A dialog
 * whose rows are all granted is expected to dismiss itself only when the activity resumes again
 * after the user comes back, not when it is first shown.
 */
package app.permission.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.PermissionFloatWindowGuideActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.PermissionNotificationGuideActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.service.MyNotificationListenerService;
import com.eltaria.flash.color.phone.callerscreen.flashlight.service.SuspensionService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    /**
     * These four are the permissions the camera-row button is expected to request together, so
     * granting them all marks that row as done.
     */
    static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS};
    private Application app;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private PermissionDialogFragment dialog;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The listener service's flattened component is written as the only enabled listener, which
     * makes PhoneCallHelper.isNotificationListenerEnabled() return true.
     */
    static void enableNotificationAccess(Application app) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyNotificationListenerService.class).flattenToString());
    }

    /** The last start of the given service. */
    static Intent startedService(Application app, Class<?> type) {
        Intent found = null;
        // Each getNextStartedService call removes that start from the shadow's queue, so the loop
        // empties it and keeps the last match; a later call only sees starts made after this one.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        // The test fails here if the service was never started.
        assertNotNull(found);
        return found;
    }

    private View row(int id) {
        return dialog.getView().findViewById(id);
    }

    /**
     * DialogFragment.show commits asynchronously, so the main looper is idled to create the view
     * and run the first resume before any row is read.
     */
    private void show() {
        dialog = new PermissionDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "permissions");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsFollowTheLiveState() {
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(false);
        show();
        // The call permissions are granted, so the camera row's button is hidden and its tick
        // shown.
        assertEquals(View.GONE, row(R.id.btn_permission_camera).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.iv_permission_camera).getVisibility());
        // Overlay permission is denied and notification access was never enabled, so both of those
        // rows keep their buttons.
        assertEquals(View.VISIBLE, row(R.id.btn_permission_screen).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.btn_permission_phone).getVisibility());
        assertTrue(PrefUtils.getBoolean("isCamera"));
        // Passing true as the default proves that false was actually stored for "isScreen".
        assertFalse(PrefUtils.getBoolean("isScreen", true));
    }

    @Test
    public void runtimePermissionsAreRequestedAndTheAnswerUpdatesTheRow() {
        show();
        row(R.id.btn_permission_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request goes through the RxPermissions fragment found by that tag, so the answer has
        // to be delivered to that fragment.
        Fragment requester = activity.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        // Permissions are granted in the shadow as well, so that the dialog's own recheck sees
        // them granted.
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission counts as granted.
        int[] granted = new int[asked.length];
        // Delivering the result makes the dialog refresh the row and store isCamera; after that
        // PhoneCallHelper.hasCallPermissions() also holds.
        requester.onRequestPermissionsResult(42, asked, granted);
        assertEquals(View.GONE, row(R.id.btn_permission_camera).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.iv_permission_camera).getVisibility());
        assertTrue(PrefUtils.getBoolean("isCamera"));
        assertTrue(PhoneCallHelper.hasCallPermissions());
    }

    @Test
    public void overlayRowOpensTheSettingsAndTheFloatWindowGuide() {
        show();
        // Clicking the screen row starts two activities from the activity: the overlay settings
        // page for this package, then the float window guide.
        row(R.id.btn_permission_screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // started activities are read back last first
        assertEquals(PermissionFloatWindowGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void notificationRowOpensTheListenerSettingsAndTheDialogClosesOnceAllAreGranted() {
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        // The "flash" preference set here is expected to come through later as the enableFlash
        // extra.
        PrefUtils.putBoolean("flash", true);
        show();
        row(R.id.btn_permission_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide is started from the activity, while the listener settings are started from the
        // application context, so each is read from a different shadow.
        assertEquals(PermissionNotificationGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());

        // the user enables the listener in the system settings and comes back
        enableNotificationAccess(app);
        // Pausing and resuming makes the dialog check the state again; with all three rows now
        // granted it closes itself, stores "apply" and starts SuspensionService.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertTrue(PrefUtils.getBoolean("apply"));
        Intent service = startedService(app, SuspensionService.class);
        assertTrue(service.getBooleanExtra("enableApply", false));
        assertTrue(service.getBooleanExtra("enableFlash", false));
    }

    @Test
    public void dialogWithEverythingGrantedStaysForItsFirstResume() {
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        enableNotificationAccess(app);
        show();
        // Everything is granted before the dialog is shown, yet the dialog stays; it only closes
        // on a later resume.
        assertTrue(dialog.isAdded());
        assertEquals(View.VISIBLE, row(R.id.iv_permission_phone).getVisibility());
        row(R.id.close_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // Closing the dialog with its close button leaves "first_popup" reading false.
        assertFalse(PrefUtils.getBoolean("first_popup"));
    }

    @Test
    public void guideScreensShowTheirGifAndCloseAsTheCodeSays() throws Exception {
        ActivityController<PermissionFloatWindowGuideActivity> floatGuide =
                Robolectric.buildActivity(PermissionFloatWindowGuideActivity.class).setup();
        ImageView gif = floatGuide.get().findViewById(R.id.iv_guide);
        // Glide decodes the GIF off the main thread, so the loop waits up to 50 × 20 ms = 1 s,
        // idling the main looper each round until the drawable is a GifDrawable.
        for (int i = 0; i < 50 && !(gif.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        // A single ACTION_DOWN touch anywhere is enough to finish the float window guide.
        floatGuide.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(floatGuide.get().isFinishing());

        PermissionNotificationGuideActivity notificationGuide =
                Robolectric.buildActivity(PermissionNotificationGuideActivity.class).setup().get();
        // Clicking the frame only shows a toast and leaves the notification guide open; only a
        // touch finishes it.
        notificationGuide.findViewById(R.id.frame_layout).performClick();
        assertEquals("this is on use code", ShadowToast.getTextOfLatestToast());
        assertFalse(notificationGuide.isFinishing());
        notificationGuide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(notificationGuide.isFinishing());
    }

    @Test
    public void confirmFragmentHandsYesAndCancelToItsListener() {
        final List<String> answers = new ArrayList<>();
        ConfirmFragment confirm = new ConfirmFragment();
        confirm.setListener(new ConfirmFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                answers.add("yes");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        // commitNow adds the fragment at once, so its view exists before the clicks.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, confirm).commitNow();
        confirm.getView().findViewById(R.id.yes).performClick();
        // The cancel click still reaches the listener after yes was clicked, so yes does not
        // detach the listener.
        confirm.getView().findViewById(R.id.cancel).performClick();
        assertEquals("[yes, cancel]", answers.toString());
    }

    @Test
    public void notificationListenerIsTheAccessComponentAndStaysInTheForeground() {
        // Resolving the listener action for this package shows that the manifest declares
        // MyNotificationListenerService with the bind permission the system requires.
        Intent bind = new Intent("android.service.notification.NotificationListenerService").setPackage(app.getPackageName());
        assertEquals(MyNotificationListenerService.class.getName(),
                app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE,
                app.getPackageManager().resolveService(bind, 0).serviceInfo.permission);
        assertFalse(PhoneCallHelper.isNotificationListenerEnabled());
        enableNotificationAccess(app);
        assertTrue(PhoneCallHelper.isNotificationListenerEnabled());

        // The service is started with flags 0 and start id 3, and it is expected to go to the
        // foreground with a notification whose id is 3.
        ServiceController<MyNotificationListenerService> service =
                Robolectric.buildService(MyNotificationListenerService.class).create().startCommand(0, 3);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(3, shadowOf(service.get()).getLastForegroundNotificationId());
    }
}
