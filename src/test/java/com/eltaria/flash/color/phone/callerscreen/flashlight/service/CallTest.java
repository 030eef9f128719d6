package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;


import app.callscreen.util.CallDurationBucket;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ThemeConfig;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.BackActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.CallResultActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.OverLayActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the call flow the way the system does: a phone-state or outgoing-call broadcast goes
 * through PhoneStateReceiver into PhoneStateReceiverForegroundService, which opens the call screen
 * and, once the line is idle, the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(AudioManager.class);
        // Each test starts from the app's config defaults; a test that needs another gate value
        // sets it again after this.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        // the process-wide muter keeps the audio service of the app that made it
        ReflectionHelpers.setStaticField(app.callscreen.util.AudioMuter.class, "instance", null);
    }

    /**
     * A null number leaves the incoming_number extra out, as in the offhook and idle broadcasts of
     * an outgoing call here.
     */
    private Intent phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra("incoming_number", number);
        }
        return intent;
    }

    /** The broadcast as the system sends it, and the service run it starts. */
    private Intent deliver(Intent broadcast, int callState) {
        new PhoneStateReceiver().onReceive(app, broadcast);
        Intent start = null;
        // Drains every started service and keeps the last start of the foreground service; starts
        // of other services are dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (PhoneStateReceiverForegroundService.class.getName().equals(started.getComponent().getClassName())) {
                start = started;
            }
        }
        // Set before the service runs, so the telephony state it can query agrees with the
        // broadcast.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(callState);
        PhoneStateReceiverForegroundService service = Robolectric.buildService(PhoneStateReceiverForegroundService.class, start)
                .create().startCommand(0, 1).get();
        // The service has to go to the foreground while it starts; a run without its notification
        // fails here.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // the service handles the intent on its own worker thread
        shadowOf(ReflectionHelpers.<android.os.Looper>getField(service, "mServiceLooper")).idle();
        // The start intent is returned so callers can check what the receiver passed on.
        return start;
    }

    /**
     * Consumes the queue up to the first match, so activities of other types started before it are
     * lost; look them up in the order they start.
     */
    private Intent nextActivity(Class<?> type) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    @Test
    public void ringingOpensTheCallScreenFlashesMutesAndTheResultScreenFollows() throws Exception {
        // A back camera with a flash, so the ringing flash has a torch to drive.
        CameraManager cameras = (CameraManager) app.getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        PrefUtils.putBoolean(app, "enableFlash", true);
        PrefUtils.putBoolean(app, "use_video_voice", true);
        // A ring volume of 5 makes both the mute while ringing and its restore at the end visible.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        Intent ringing = deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100"), TelephonyManager.CALL_STATE_RINGING);
        assertEquals("5550100", ringing.getStringExtra("incoming_number"));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("fast_call_flash_01"));
        Intent overlay = nextActivity(OverLayActivity.class);
        assertEquals("5550100", overlay.getStringExtra("phoneNum"));
        // Ringing is muted while the call screen shows.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        // The flash runs on its own thread in real time, so this polls up to 100 × 10 ms = 1 s;
        // any entry for camera "0" means the torch was switched at least once.
        Map<String, Boolean> torch = ReflectionHelpers.getField(shadowOf(cameras), "cameraTorches");
        for (int i = 0; i < 100 && !torch.containsKey("0"); i++) {
            Thread.sleep(10);
        }
        assertTrue("the flash blinks while it rings", torch.containsKey("0"));

        deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5550100"), TelephonyManager.CALL_STATE_IDLE);
        Intent result = nextActivity(CallResultActivity.class);
        // A ringing call that goes idle without offhook counts as not accepted.
        assertTrue(result.getBooleanExtra("isFromRinging", false));
        assertFalse(result.getBooleanExtra("isAcceptCall", true));
        assertEquals("5550100", result.getStringExtra("phoneNum"));
        // Going idle puts back the volume saved before the mute.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

        // with the result screen switched off in the settings, nothing opens after the next call
        PrefUtils.putBoolean(app, "enableResult", false);
        deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101"), TelephonyManager.CALL_STATE_RINGING);
        deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5550101"), TelephonyManager.CALL_STATE_IDLE);
        // Every activity started since is checked, so a result screen anywhere in the queue fails.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(CallResultActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void anOutgoingCallKeepsItsNumberUntilTheResultScreen() {
        // "100" shows the outgoing result screen on every call rather than on a share of them.
        FirebaseRemoteConfig.getInstance().setDefaults(java.util.Collections.singletonMap("result_outcall_show", "100"));
        // The outgoing broadcast arrives while the line is still idle; only it carries the number,
        // since offhook and idle come without one.
        deliver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550199"), TelephonyManager.CALL_STATE_IDLE);
        deliver(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null), TelephonyManager.CALL_STATE_OFFHOOK);
        deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null), TelephonyManager.CALL_STATE_IDLE);
        Intent result = nextActivity(CallResultActivity.class);
        assertEquals("5550199", result.getStringExtra("phoneNum"));
        // An outgoing call that went offhook counts as accepted and not as ringing.
        assertTrue(result.getBooleanExtra("isAcceptCall", false));
        assertFalse(result.getBooleanExtra("isFromRinging", true));
    }

    @Test
    public void callScreenPlaysTheThemeMutedAnswersAndClosesWhenTheCallEnds() {
        // A video theme, so the call screen builds its player.
        BaseApplication.setApplyingUriPath(ThemeConfig.video1Path);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Intent intent = new Intent(app, OverLayActivity.class).putExtra("phoneNum", "5550100");
        ActivityController<OverLayActivity> controller = Robolectric.buildActivity(OverLayActivity.class, intent).setup();
        OverLayActivity screen = controller.get();
        ExoPlayer player = ReflectionHelpers.getField(screen, "player");
        // The theme plays silent and loops for as long as it rings.
        assertEquals(0f, player.getVolume(), 0f);
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        // No contacts provider is set up in this test, so the number has no name.
        assertEquals("Unknown contact", ((TextView) screen.findViewById(R.id.overlay_caller_name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.overlay_caller_number)).getText().toString().contains("5550100"));

        screen.findViewById(R.id.overlay_refuse).performClick();
        assertTrue(shadowOf(screen).isTaskMovedToBack());
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("call_hangup_new")));
        screen.findViewById(R.id.overlay_answer).performClick();
        // ExoPlayer's release waits for a clock that stands still here, so the test lets go of
        // the player before the end of the call closes the screen
        ReflectionHelpers.setField(screen, "player", null);
        // Local broadcasts are delivered from the main looper, so they take effect only at the
        // idle below.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("ACTION_OFFHOOK_CALL"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("ACTION_END_CALL"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // the answered call's ringing time is filed under answer
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.endsWith("answer") && !log.msg.startsWith("call")));
    }

    @Test
    public void resultScreenShowsTheCallAndDialsBack() {
        // The call began a minute ago, was answered 5 s in and ended 47 s in.
        long start = System.currentTimeMillis() - 60000;
        Intent intent = new Intent(app, CallResultActivity.class).putExtra("phoneNum", "5550100")
                .putExtra("isAcceptCall", true).putExtra("isFromRinging", true).putExtra("mFirstCallTime", start)
                .putExtra("mAnswerCallTime", start + 5000).putExtra("mEndCallTime", start + 47000);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CallResultActivity result = Robolectric.buildActivity(CallResultActivity.class, intent).setup().get();
        assertEquals("Accepted call", ((TextView) result.findViewById(R.id.state)).getText().toString());
        // after an answered call the button opens the contacts, after a missed one it dials back
        result.findViewById(R.id.recall).performClick();
        // After an accepted call the button opens the contact picker.
        assertEquals(Intent.ACTION_PICK, shadowOf(result).getNextStartedActivity().getAction());
        // The same extras now describe a missed call; the summary screen below reads this intent
        // too.
        intent.putExtra("isAcceptCall", false);
        FirebaseRemoteConfig.getInstance().setDefaults(java.util.Collections.singletonMap("call_result_loading_show", "0"));
        CallResultActivity missed = Robolectric.buildActivity(CallResultActivity.class, intent).setup().get();
        assertEquals("Missed call", ((TextView) missed.findViewById(R.id.state)).getText().toString());
        missed.findViewById(R.id.recall).performClick();
        // A missed call dials back the number it came from.
        assertEquals("tel:5550100", shadowOf(missed).getNextStartedActivity().getDataString());

        // the pager offers the four built-in themes and "view more"; a theme opens its preview
        // after the loading overlay, which the config above leaves out
        androidx.viewpager.widget.ViewPager pager = missed.findViewById(R.id.vp_source);
        assertEquals(5, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent preview = shadowOf(missed).getNextStartedActivity();
        assertEquals(com.eltaria.flash.color.phone.callerscreen.flashlight.activity.ThemePreviewActivity.class.getName(),
                preview.getComponent().getClassName());
        assertNotNull(preview.getSerializableExtra("theme"));

        // The summary screen takes the same extras as the result screen.
        BackActivity summary = Robolectric.buildActivity(BackActivity.class, intent).setup().get();
        assertEquals("5550100", ((TextView) summary.findViewById(R.id.number)).getText().toString());
        assertEquals("Missed call", ((TextView) summary.findViewById(R.id.state)).getText().toString());
        // For a missed call the ring time is mEndCallTime − mFirstCallTime = 47000 ms, shown as
        // "Ring 47 seconds".
        assertTrue(((TextView) summary.findViewById(R.id.detail)).getText().toString().endsWith("Ring 47 seconds"));
    }

    /** The device's contacts, one with a photo: the phone rows, a lookup by number and the photo. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection and each row fills them in order: phone rows
            // give id, number, name; lookup rows give id, name.
            android.database.MatrixCursor rows = new android.database.MatrixCursor(projection);
            String path = uri.getPath();
            if (path.endsWith("/photo")) {
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                try {
                    // A 7 × 7 PNG; showsThePhoto looks for exactly this width.
                    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 7, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                rows.addRow(new Object[]{png.toByteArray()});
            } else if (!path.startsWith("/phone_lookup")) {
                // Every other query outside phone lookup, whatever its selection, gets the one
                // phone row.
                rows.addRow(new Object[]{"7", "+15550100", "Ada"});
            } else if (uri.getLastPathSegment().equals("5550100")) {
                rows.addRow(new Object[]{"7", "Ada"});
            }
            return rows;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(android.net.Uri uri) {
            return null;
        }

        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * True only for a bitmap 7 pixels wide, the photo the Contacts provider hands out.
     */
    private static boolean showsThePhoto(android.widget.ImageView view) {
        return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 7;
    }

    @Test
    public void eachCallShowsItsOwnCaller() {
        // Registered under the contacts authority, so the app's contact queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        // the outgoing result screen shows on half of the calls by default; here on all
        FirebaseRemoteConfig.getInstance().setDefaults(java.util.Collections.singletonMap("result_outcall_show", "100"));
        // Each call: the number, what the result screen shows as the number (the name when the
        // contact is known), and the state label.
        String[][] calls = {{"5550100", "Ada", "Accepted call"}, {"5550123", "5550123", "Missed call"}, {"5550199", "5550199", "Dial call"}};
        for (String[] call : calls) {
            boolean dialled = call[2].equals("Dial call");
            if (dialled) {
                deliver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, call[0]), TelephonyManager.CALL_STATE_IDLE);
            } else {
                deliver(phoneState(TelephonyManager.EXTRA_STATE_RINGING, call[0]), TelephonyManager.CALL_STATE_RINGING);
                // The call screen is built from the intent the service started, so it shows what
                // was passed to it.
                OverLayActivity overlay = Robolectric.buildActivity(OverLayActivity.class, nextActivity(OverLayActivity.class)).setup().get();
                String shown = ((TextView) overlay.findViewById(R.id.overlay_caller_name)).getText().toString();
                assertEquals(call[0].equals("5550100") ? "Ada" : "Unknown contact", shown);
                assertEquals(call[0].equals("5550100"), showsThePhoto(overlay.findViewById(R.id.overlay_caller_avatar)));
                // ExoPlayer's release waits for a clock that stands still here
                ReflectionHelpers.setField(overlay, "player", null);
            }
            // A missed call goes from ringing straight to idle.
            if (!call[2].equals("Missed call")) {
                deliver(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null), TelephonyManager.CALL_STATE_OFFHOOK);
            }
            // The dialled call's idle carries no number; the result must keep the one from the
            // outgoing broadcast.
            deliver(phoneState(TelephonyManager.EXTRA_STATE_IDLE, dialled ? null : call[0]), TelephonyManager.CALL_STATE_IDLE);
            CallResultActivity result = Robolectric.buildActivity(CallResultActivity.class, nextActivity(CallResultActivity.class)).setup().get();
            assertEquals(call[1], ((TextView) result.findViewById(R.id.number)).getText().toString());
            assertEquals(call[2], ((TextView) result.findViewById(R.id.state)).getText().toString());
            assertEquals(call[0].equals("5550100"), showsThePhoto(result.findViewById(R.id.head)));
        }
        // the dialled call went through the outgoing gate
        assertEquals("1", PrefUtils.getString(app, "result_outcall_first_time_show", "time"));
    }

    @Test
    public void contactLookupFindsTheCallersName() {
        // Without a provider the lookup gives null, not an unmatched result.
        assertEquals(null, PhoneCallHelper.findContactByNumber("5550100"));
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        app.callscreen.util.CallPhoneInfo caller = PhoneCallHelper.findContactByNumber("5550100");
        assertTrue(caller.isMatched());
        assertEquals("Ada", caller.getName());
        // With the provider in place an unknown number still gives a result, just unmatched.
        assertFalse(PhoneCallHelper.findContactByNumber("5550199").isMatched());
    }

    @Test
    public void helpersCheckPermissionsAndBucketDurations() {
        // No permission is granted yet.
        assertFalse(PhoneCallHelper.hasCallPermissions());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ANSWER_PHONE_CALLS);
        assertTrue(PhoneCallHelper.hasCallPermissions());
        // Exactly 5 s still falls in 0~5s, so a bucket holds its upper bound; beyond 60 s all
        // calls share 60+.
        assertEquals("0~5s", CallDurationBucket.getDurationBucket(5000, 0));
        assertEquals("45~50s", CallDurationBucket.getDurationBucket(50000, 1000));
        assertEquals("60+", CallDurationBucket.getDurationBucket(61000, 0));
    }
}
