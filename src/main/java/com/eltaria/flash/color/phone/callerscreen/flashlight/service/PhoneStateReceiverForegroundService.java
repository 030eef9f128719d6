/*
 * Follows one call at a time and drives the flashlight, the incoming-call overlay and the
 * after-call result screen. For each intent it reads the current call state from TelephonyManager.
 * Ringing records the start, looks up the contact, may mute ringing, starts a blinking torch
 * thread and opens OverLayActivity. Off-hook stops the torch and records the answer, and idle
 * records the end, may open CallResultActivity, restores audio and resets the call fields. Intents
 * are handled one by one on the IntentService worker thread, and the call fields are static so
 * they persist between intents while the process lives.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callscreen.util.AdGate;
import app.callscreen.util.AudioMuter;
import app.callscreen.util.CallPhoneInfo;
import app.callscreen.util.DeviceUtils;
import app.callscreen.util.FlashController;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ServiceStarter;

import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.CallResultActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.OverLayActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 *  process monitors incoming calls and controls the flashlight and displays the call result to the user.
 */

public class PhoneStateReceiverForegroundService extends IntentService {

    private TelephonyManager telephonyManager = null;
    /**
     * Static, so it persists from the ringing or outgoing broadcast to the idle one that reads it
     * for the result screen.
     */
    private static String phoneNumber;

    private static String phoneName;
    private static Bitmap phonePhoto;
    /**
     * Set only in the ringing branch. It selects the incall or outcall keys in shouldShowResult
     * and goes back to false in resetState.
     */
    private static boolean isFromRinging = false;

    /**
     * Set on off-hook, and cleared after the result screen opens and in resetState. If it is still
     * false at idle, the call is logged as missed.
     */
    private static boolean isAcceptCall = false;
    /**
     * Millisecond times of ring, answer and hang-up, which resetState returns to 0. A field still
     * 0 in the result intent means that step did not happen in this call. For example, an outgoing
     * call has firstCallTime 0, and an unanswered call has answerCallTime 0.
     */
    private static long firstCallTime;
    private static long answerCallTime;
    private static long endCallTime;
    /**
     * Set to this service at the start of every onHandleIntent. startFlashlight and the local
     * broadcasts use it.
     */
    private Context context;

    /**
     * A readyForNewCall flag is used to indicate the incoming call is ready for a new call or not
     */
    private static boolean readyForNewCall = true;

    /**
     * True once ringing audio has been muted for the video's sound. It stops a second mute within
     * the same call and tells the idle branch to restore audio.
     */
    private static boolean useVideoVoice = false;


    /**
     * Static and read by the flash thread, which stops as soon as this becomes false. It is
     * volatile, so the thread sees a write from the thread that handles the intents.
     */
    private static volatile boolean flashing;

    /**
     * The name given here names the IntentService worker thread.
     */
    public PhoneStateReceiverForegroundService() {
        super("PhoneStateReceiverForegroundService");
    }

    /**
     * The name and photo are those of the contact that matches the number, or none.
     */
    private void setAnswerPersonData(Intent intent) {
        // try to get the person's name from the contacts; a broadcast without a number (the later
        // ones of an outgoing call) keeps the number seen before
        if (intent.getStringExtra("incoming_number") != null) {
            phoneNumber = intent.getStringExtra("incoming_number");
        }
        Log.d("PhoneStateReceiverFore", "setAnswerPersonData: incomingNumber：" + phoneNumber);
        Log.i(BaseApplication.getAppName(), "来电中, 号码是：" + phoneNumber);
        // The lookup runs again on idle, so an outgoing call, which skips the ringing branch,
        // still gets a name and photo from the number stored earlier.
        CallPhoneInfo callPhoneInfo = PhoneCallHelper.findContactByNumber(phoneNumber);
        // A null or unmatched result sets both to null, so a previous caller's name and photo
        // never carry over.
        boolean matched = callPhoneInfo != null && callPhoneInfo.isMatched();
        phonePhoto = matched ? callPhoneInfo.getPhoneIcon() : null;
        phoneName = matched ? callPhoneInfo.getName() : null;
    }

    /**
     * A torch thread starts only when the enableFlash preference is on. Callers set flashing to
     * true first, or the loop would end at once.
     */
    private void startFlashlight() {
        boolean enableFlash = PrefUtils.getBoolean(context, "enableFlash", false);
        Log.i("PhoneStateReceiverFore", "flashLight enableFlash" + enableFlash);
        if (enableFlash) {
            try {
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.i("PhoneStateReceiverFore", "flashLight FlashlightUtil.turnFlashLight(on)");
                                boolean on = true;
                                while (flashing) {
                                    FlashController.getInstance(BaseApplication.getAppContext())
                                            .setTorch(on);
                                    int interval = 200;
                                    // Each pass toggles the torch and then sleeps 10 ms after
                                    // switching on or 200 ms after switching off. One blink
                                    // therefore takes about 210 ms: a short flash followed by a
                                    // longer dark gap.
                                    if (on) {
                                        interval = 10;
                                    }
                                    SystemClock.sleep(interval);
                                    on = !on;
                                }
                                // Reached once flashing turns false on off-hook or idle. The torch
                                // thread releases the controller itself, not the intent handler.
                                FlashController.getInstance(BaseApplication.getAppContext())
                                        .release();
                                Log.i("PhoneStateReceiverFore", "flashLight FlashlightUtil.release()");
                            }
                        }).start();
            } catch (Exception ex) {
            }
        }
    }


    private boolean shouldShowResult(final Context context) {
        // The settings tab's "screen after the call" switch, mirrored by SuspensionService.
        if (!PrefUtils.getBoolean(context, "enableResult", true)) {
            return false;
        }
        String first;
        String time;
        String total;
        if (isFromRinging) {
            first = "result_incall_first_time_show";
            time = "result_incall_time_show";
            total = "result_incall_show";
        } else {
            first = "result_outcall_first_time_show";
            time = "result_outcall_time_show";
            total = "result_outcall_show";
        }
        return AdGate.checkWithChance(context, first, time, total);
    }

    /**
     * The call-level state is reset. The number is kept: an outgoing call's number arrives before
     * its call starts.
     */
    private void resetState() {
        // reset the flag to make the new call ready
        readyForNewCall = true;
        isFromRinging = false;
        useVideoVoice = false;
        isAcceptCall = false;
        firstCallTime = 0L;
        answerCallTime = 0L;
        endCallTime = 0L;
    }

    /**
     * Waits 500 ms on slow, low-memory or legacy devices and 300 ms otherwise, then opens
     * CallResultActivity with the call's number, times, direction and contact data. Only
     * isAcceptCall is cleared here; the other fields stay until resetState.
     */
    public void showCallResult(final Context context) {
        if (!shouldShowResult(context)){
            return;
        }
        if (DeviceUtils.isSlowDevice() || DeviceUtils.isLowMemory() || DeviceUtils.isLegacyDevice()) {
            try {
                Thread.sleep(500);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Thread.sleep(300);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(context, CallResultActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phoneNum", phoneNumber);
        intent.putExtra("isAcceptCall", isAcceptCall);
        intent.putExtra("mFirstCallTime", firstCallTime);
        intent.putExtra("mAnswerCallTime", answerCallTime);
        intent.putExtra("mEndCallTime", endCallTime);
        intent.putExtra("isFromRinging", isFromRinging);
        intent.putExtra("phoneName", phoneName);
        intent.putExtra("phonePhoto", phonePhoto);
        context.startActivity(intent);
        isAcceptCall = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "fast_call_flash_01";
            String name = "Fast Call Flash";
            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is created only when it does not exist yet, so later service instances
            // reuse it.
            if (notificationManager != null && notificationManager.getNotificationChannel(id) == null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PhoneStateReceiverFore", "onDestroy is invoke");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = this;
        final boolean enableApply = PrefUtils.getBoolean(this, "enableApply", true);
        String action = intent.getAction();
        Log.d("PhoneStateReceiverFore", "PhoneStateReceiver: action：" + action);

        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();
        switch (callState) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.d("PhoneStateReceiverFore", "PhoneStateReceiver: CALL_STATE_RINGING");
                isFromRinging = true;
                FirebaseAnalytics.getInstance(this).logEvent("call_total_new", null);
                // With the call screen switch off, ringing only blinks the torch. readyForNewCall
                // is left untouched, and no contact lookup or overlay happens.
                if (!enableApply) {
                    flashing = true;
                    startFlashlight();
                    break;
                }
                //用于标记一次完整通话流程，
                if (PhoneStateReceiverForegroundService.readyForNewCall) {
                    // readyForNewCall stops a repeated ringing intent for the same call from
                    // opening a second overlay, and off-hook and idle set it back to true.
                    // preRingPercent stays 1 unless mute() runs, and then its return value is
                    // handed to OverLayActivity.
                    float preRingPercent = 1;
                    if (!useVideoVoice) {
                        // check the setting to determine wether use the special call feature .
                        boolean use = PrefUtils.getBoolean(this, "use_video_voice", false );
                        if (use) {
                            Log.d("PhoneStateReceiverFore", "CALL_STATE_RINGING use_video_voice: " + use);
                            preRingPercent = AudioMuter.getInstance(this).mute();
                            useVideoVoice = true;
                        }
                    }

                    // The local broadcast reaches only receivers registered in this app's process.
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("ACTION_INCOMING_CALL"));

                    //将readyForNewCall标志设为false,在今天点通话完整流程中
                    PhoneStateReceiverForegroundService.readyForNewCall = false;
                    PhoneStateReceiverForegroundService.isAcceptCall = false;
                    PhoneStateReceiverForegroundService.firstCallTime = System.currentTimeMillis();

                    // The contact is looked up before the overlay intent is built, because that
                    // intent carries the name and photo.
                    setAnswerPersonData(intent);

                    // flashing has to be true before the thread starts, or its loop ends
                    // immediately.
                    flashing = true;
                    startFlashlight();

                    // Delays the overlay by 1000 ms on slow, low-memory or legacy devices and by
                    // 500 ms otherwise. The worker thread is blocked meanwhile, so the next queued
                    // intent waits.
                    if (DeviceUtils.isSlowDevice() || DeviceUtils.isLowMemory() || DeviceUtils.isLegacyDevice()) {
                        try {
                            Thread.sleep(1000);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.d("PhoneStateReceiverFore", "PhoneStateReceiver: OverLayActivity");

                    Intent i = new Intent(context, OverLayActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("phoneNum", phoneNumber);
                    i.putExtra("mFirstCallTime", firstCallTime);
                    i.putExtra("phoneName", phoneName);
                    i.putExtra("phonePhoto", phonePhoto);
                    i.putExtra("preRingPercent", preRingPercent);
                    Log.i("videoVoiceLog", "finalPreRingPercent:" + preRingPercent);
                    context.startActivity(i);
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d("PhoneStateReceiverFore", "PhoneStateReceiver: CALL_STATE_OFFHOOK");
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("ACTION_OFFHOOK_CALL"));

                Log.i(BaseApplication.getAppName(), "接听中");

                // Answering stops the torch thread at its next loop check. Resetting
                // readyForNewCall here lets a later ring open the overlay even before idle is
                // handled.
                flashing = false;
                PhoneStateReceiverForegroundService.isAcceptCall = true;
                PhoneStateReceiverForegroundService.answerCallTime = System.currentTimeMillis();
                PhoneStateReceiverForegroundService.readyForNewCall = true;

                // The stored number is replaced with the extra from this intent when it has one.
                if (intent.getStringExtra("incoming_number") != null) {
                    phoneNumber = intent.getStringExtra("incoming_number");
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                Log.d("PhoneStateReceiverFore", "PhoneStateReceiver: CALL_STATE_IDLE");
                // A call that never went off-hook, including a rejected ring, is logged as missed.
                if (!PhoneStateReceiverForegroundService.isAcceptCall) {
                    FirebaseAnalytics.getInstance(this).logEvent("call_miss_new", null);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_END_CALL"));
                Log.i(BaseApplication.getAppName(), "挂断状态");

                PhoneStateReceiverForegroundService.endCallTime = System.currentTimeMillis();

                // An outgoing call never ran the ringing branch, so the name and photo are looked
                // up here from the number stored earlier.
                setAnswerPersonData(intent);

                // The outgoing-call broadcast arrives while the state is still idle, before the
                // call starts. Without this check, dialling would open the result screen. A null
                // action also skips it.
                if (action != null && !action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    showCallResult(this);
                }

                // Stops a torch thread that is still running, for example after a missed call that
                // never went off-hook.
                flashing = false;
                // reset the flag to make the new call ready
                PhoneStateReceiverForegroundService.readyForNewCall = true;

                // Audio muted on ringing is restored after a 200 ms wait. An interrupted sleep
                // prints the exception and skips the restore.
                if (useVideoVoice) {
                    try {
                        Thread.sleep(200);
                        AudioMuter.getInstance(context).restore();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

                // Runs after showCallResult has read the call fields, so the result intent carries
                // this call's values before they return to defaults.
                resetState();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Each start command calls ServiceStarter.keepForeground before the intent is queued for
        // onHandleIntent. From Android O on, PhoneStateReceiver starts this service with
        // startForegroundService.
        ServiceStarter.keepForeground(this, startId);
        return super.onStartCommand(intent, flags, startId);
    }
}
