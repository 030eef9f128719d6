package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callscreen.util.ServiceStarter;

/**
 * When the screen turns on, starts ScheduleService again if the system has stopped it, so the
 * call screen stays ready.
 */
public class ScreenChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only on screen-on, and only when ScheduleService is not already running.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && !ServiceStarter.isServiceRunning(ScheduleService.class)) {
            ServiceStarter.start(context, new Intent(context, ScheduleService.class));
        }
    }
}
