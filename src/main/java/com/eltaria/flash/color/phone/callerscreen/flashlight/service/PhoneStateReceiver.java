/*
 * Turns each phone-state or outgoing-call broadcast into a service start, after logging whether
 * the install is still within its first day. It takes the number from the broadcast and forwards
 * it, with the action, to a service. Below Android O that is PhoneStateReceiverService; from O on
 * it is PhoneStateReceiverForegroundService, started as a foreground service.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.callscreen.util.FirstLaunchHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 接收来电广播并启动闪光灯服务
 */

public class PhoneStateReceiver extends BroadcastReceiver {

    //存储来电号码
    private String incomingNumber;

    /** The caller's number, or the dialled one, which an outgoing call's broadcast holds. */
    private static String number(Intent intent) {
        // An outgoing call's number is in EXTRA_PHONE_NUMBER, while phone-state broadcasts carry
        // it as incoming_number. A missing extra gives null.
        return Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())
                ? intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) : intent.getStringExtra("incoming_number");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FirstLaunchHelper.isWithinFirstDay()) {
            FirebaseAnalytics.getInstance(context).logEvent("call_in_new", null);
        }else {
            FirebaseAnalytics.getInstance(context).logEvent("call_in_old", null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            incomingNumber = number(intent);
            String action = intent.getAction();
            Intent service = new Intent(context, PhoneStateReceiverService.class);
            service.putExtra("incoming_number", incomingNumber);
            // The action is forwarded because the service's idle branch skips the result screen
            // for an outgoing-call broadcast.
            service.setAction(action);
            context.startService(service);
        } else {
            incomingNumber = number(intent);
            String action = intent.getAction();
            Intent service = new Intent(context, PhoneStateReceiverForegroundService.class);
            service.putExtra("incoming_number", incomingNumber);
            service.setAction(action);
            // The target service calls ServiceStarter.keepForeground in its onStartCommand.
            context.startForegroundService(service);
        }
    }
}
