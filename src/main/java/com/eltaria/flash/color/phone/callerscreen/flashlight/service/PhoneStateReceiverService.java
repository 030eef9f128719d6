/*
 * Turns each phone-state intent handed to it into call bookkeeping and screens. As an
 * IntentService it runs onHandleIntent on one worker thread, one intent at a time, so its sleeps
 * delay later intents rather than the main thread. It reads the live call state from
 * TelephonyManager, not from the intent. Ringing can mute the ringer, starts the torch thread and
 * opens OverLayActivity. Off-hook marks the call answered. Idle opens CallResultActivity, restores
 * audio and resets. Call data lives in static fields because the service may be destroyed and
 * recreated between the intents of one call.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.CallResultActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.OverLayActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 监听电话是否去电和来电
 */
public class PhoneStateReceiverService extends IntentService {
    /**
     * 初始化电话状态服务者
     */
    private TelephonyManager telephonyManager = null;
    /**
     * Cleared on ringing and set again on off-hook and idle, so a second ringing intent during the
     * same call returns before another overlay is shown.
     */
    private static boolean readyForNewCall = true;
    /**
     * Written by onHandleIntent and read by the torch thread, hence volatile; setting it false
     * ends the blink loop.
     */
    private static volatile boolean isFlashing = false;
    private static String phoneNumber;
    private static boolean isAccepted = false;
    private static long firstCallTime = 0;
    private static long answerCallTime = 0;
    private static long endCallTime = 0;
    private Context context;

    /**
     * Set by a ringing intent and cleared by resetState() once the call has ended.
     */
    private static boolean isFromRinging = false;//来电还是去电;
    private static boolean ringerMuted = false;

    private static Bitmap phonePhoto;
    private static String phoneName;


    public void showResultActivity(final Context context) {
        if (!shouldShowResult(context)) {
            return;
        }
        // Holds the worker thread for 500 ms on slow, low-memory or legacy devices and 300 ms
        // elsewhere before the result screen opens.
        try {
            if (DeviceUtils.isSlowDevice()
                    || DeviceUtils.isLowMemory()
                    || DeviceUtils.isLegacyDevice()) {
                Thread.sleep(500);
            } else {
                Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // FLAG_ACTIVITY_NEW_TASK is needed because the context is a service, not an Activity. The
        // extras copy the static call data before resetState clears the flags and timestamps.
        Intent intent = new Intent(context, CallResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phoneNum", phoneNumber);
        intent.putExtra("isAcceptCall", isAccepted);
        intent.putExtra("mFirstCallTime", firstCallTime);
        intent.putExtra("mAnswerCallTime", answerCallTime);
        intent.putExtra("mEndCallTime", endCallTime);
        intent.putExtra("isFromRinging", isFromRinging);
        intent.putExtra("phoneName", phoneName);
        intent.putExtra("phonePhoto", phonePhoto);
        context.startActivity(intent);
        // Cleared here so the next call starts as unanswered; resetState clears it again.
        isAccepted = false;

    }


    public PhoneStateReceiverService() {
        super("PhoneStateReceiverService");
    }

    /**
     * Reads the number from the intent and looks up a matching contact. When no contact matches,
     * the call has no phonePhoto and phoneName.
     */
    private void setAnswerPersonData(Intent intent) {
        // A broadcast without a number (the later ones of an outgoing call) keeps the number seen
        // before.
        if (intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
            phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
        Log.d("PhoneStateReceiver", "setAnswerPersonData: incomingNumber：" + phoneNumber);
        Log.i(BaseApplication.getAppName(), "来电中, 号码是：" + phoneNumber);

        // phoneNumber may still be null here when no intent has carried a number yet.
        CallPhoneInfo callPhoneInfo = PhoneCallHelper.findContactByNumber(phoneNumber);
        boolean matched = callPhoneInfo != null && callPhoneInfo.isMatched();
        phonePhoto = matched ? callPhoneInfo.getPhoneIcon() : null;
        phoneName = matched ? callPhoneInfo.getName() : null;
    }

    private void startFlashing() {
        boolean enableFlash = PrefUtils.getBoolean(context, "enableFlash", false);
        Log.i("flashlog", "enableFlash" + enableFlash);
        if (enableFlash) {
            try {
                // Each call starts its own thread, which runs until isFlashing goes false.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean on = true;
                        while (isFlashing) {
                            FlashController.getInstance(BaseApplication.getAppContext()).setTorch(on);
                            // Torch on for 10 ms and off for 200 ms, so one blink every 210 ms,
                            // about five a second.
                            SystemClock.sleep(on ? 10 : 200);
                            on = !on;
                        }
                        // Released once the loop ends, whatever state the last setTorch left the
                        // torch in.
                        FlashController.getInstance(BaseApplication.getAppContext()).release();
                    }
                }).start();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set here because startFlashing and the local broadcasts use the context field; the
        // service itself is the context.
        context = this;
        Log.d("PhoneStateReceiver", "PhoneStateReceiver: 1");
        boolean enableApply = PrefUtils.getBoolean(this, "enableApply", true);
        String action = intent.getAction();
        Log.d("PhoneStateReceiver", "PhoneStateReceiver: action：" + action);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Because the state comes from TelephonyManager, an intent is handled by whatever state
        // the phone is in when it is processed, whatever its action.
        int callState = telephonyManager.getCallState();
        switch (callState) {

            case TelephonyManager.CALL_STATE_IDLE: {
                Log.d("PhoneStateReceiver", "PhoneStateReceiver: 2");
                //电话挂断0；
                //统计 miss call 挂断
                if (!isAccepted) {
                    // Logged on every idle where isAccepted is false, whether or not the call
                    // rang.
                    FirebaseAnalytics.getInstance(this).logEvent("call_miss_new", null);
                }

                // Local broadcasts reach only receivers registered with LocalBroadcastManager in
                // this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_END_CALL"));


                Log.i(BaseApplication.getAppName(),"挂断状态");
                endCallTime = System.currentTimeMillis();
                // The idle intent may carry no number, in which case phoneNumber keeps the
                // number seen before.
                setAnswerPersonData(intent);

                // An intent with a null action, or with the NEW_OUTGOING_CALL action, opens no
                // result screen.
                if (action != null && !action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    showResultActivity(PhoneStateReceiverService.this);
                }
                // Stops the blink thread at its next loop check, since a call can end without
                // going off-hook.
                isFlashing = false;
                readyForNewCall = true;
                // Restores audio only if the ringing branch muted the ringer; the 200 ms sleep
                // runs on the worker thread first.
                if (ringerMuted) {
                    try {
                        Thread.sleep(200);
                        AudioMuter.getInstance(context).restore();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs last so the result extras above are built from this call's values.
                // phoneNumber, phoneName and phonePhoto carry over into the next call.
                resetState();

                break;
            }
            case TelephonyManager.CALL_STATE_RINGING: {
                Log.d("PhoneStateReceiver", "PhoneStateReceiver: 3");
                //电话来电1；
                isFromRinging = true;
                //统计 来电
                FirebaseAnalytics.getInstance(this).logEvent("call_total_new", null);
                // With enableApply off the torch still blinks if enableFlash is on, but there is
                // no mute, timestamp, contact lookup or overlay. isFromRinging is already set, so
                // the later idle uses the incoming keys.
                if (!enableApply) {
                    isFlashing = true;
                    startFlashing();
                    return;
                }
                // Drops repeated ringing intents for a call that has already opened the overlay.
                if (!readyForNewCall) {
                    return;
                }

                // 1.0 is sent when the ringer is not muted here; otherwise the value returned by
                // mute() is forwarded to OverLayActivity.
                float preRingPercent = 1.0f;

                // Muting happens at most once per call, because ringerMuted stays true until
                // resetState.
                if (!ringerMuted) {
                    boolean isUseVideoVoice = PrefUtils.getBoolean(this, "use_video_voice", false);
                    if (isUseVideoVoice) {
                        Log.d("PhoneStateReceiver", "CALL_STATE_RINGING use_video_voice: " + isUseVideoVoice);
                        preRingPercent = AudioMuter.getInstance(this).mute();
                        ringerMuted = true;
                    }
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INCOMING_CALL"));

                readyForNewCall = false;
                isAccepted = false;
                firstCallTime = System.currentTimeMillis();
                setAnswerPersonData(intent);

                // Must be true before startFlashing, because the new thread checks it on entry and
                // would exit at once otherwise.
                isFlashing = true;
                Log.d("PhoneStateReceiver", "PhoneStateReceiver: OverLayActivity before");
                startFlashing();
                // Waits 1000 ms on slow, low-memory or legacy devices and 500 ms elsewhere before
                // the overlay opens.
                try {
                    if (DeviceUtils.isSlowDevice()
                            || DeviceUtils.isLowMemory()
                            || DeviceUtils.isLegacyDevice()) {
                        Thread.sleep(1000);
                    } else {
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d("PhoneStateReceiver", "PhoneStateReceiver: OverLayActivity");
                Intent i = new Intent(context, OverLayActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("phoneNum", phoneNumber);
                i.putExtra("mFirstCallTime", firstCallTime);
                i.putExtra("phoneName", phoneName);
                i.putExtra("phonePhoto", phonePhoto);
                i.putExtra("preRingPercent", preRingPercent);
                Log.i("ringlog", "finalPreRingPercent:" + preRingPercent);
                context.startActivity(i);


                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                Log.d("PhoneStateReceiver", "PhoneStateReceiver: 4");
                //电话接听2；
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_OFFHOOK_CALL"));

                Log.i(BaseApplication.getAppName(),"接听中");

                // Answering stops the torch, and readyForNewCall is reopened here as well as on
                // idle.
                isFlashing = false;
                isAccepted = true;
                answerCallTime = System.currentTimeMillis();
                readyForNewCall = true;
                // Without a number in this intent, the number seen earlier is kept.
                if (intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
                    phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                }

                break;
            }
        }
    }

    /**
     * Chooses the incoming or outgoing set of AdGate preference keys. The choice depends on
     * whether this call rang.
     */
    private boolean shouldShowResult(Context context) {
        // The settings tab's "screen after the call" switch, mirrored by SuspensionService.
        if (!PrefUtils.getBoolean(context, "enableResult", true)) {
            return false;
        }
        String keyFirst;
        String keyLimit;
        String keyChance;


        // isFromRinging stays false for a call that never rang, such as an outgoing call, so that
        // call uses the outcall keys.
        if (isFromRinging) {
            keyFirst = "result_incall_first_time_show";
            keyLimit = "result_incall_time_show";
            keyChance = "result_incall_show";
        } else {
            keyFirst = "result_outcall_first_time_show";
            keyLimit = "result_outcall_time_show";
            keyChance = "result_outcall_show";

        }

        return AdGate.checkWithChance(context, keyFirst, keyLimit, keyChance);
    }


    /**
     * Leaves phoneNumber as it is, since an outgoing call's number arrives before its call starts.
     * The flags and timestamps are reset.
     */
    private void resetState() {
        // isFromRinging must be cleared, or the next outgoing call would be counted as incoming.
        readyForNewCall = true;
        isFromRinging = false;
        ringerMuted = false;
        isAccepted = false;
        firstCallTime = 0;
        answerCallTime = 0;
        endCallTime = 0;
    }


}
