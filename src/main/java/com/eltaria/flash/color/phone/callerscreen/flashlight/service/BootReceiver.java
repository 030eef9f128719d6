/*
 * On boot, reads the apply, flash and result switches from preferences and starts
 * SuspensionService with them as extras. The result switch defaults to on and the other two to
 * off.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.callscreen.util.PrefUtils;
import app.callscreen.util.ServiceStarter;

/**
 * 开机启动广播
 */

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BootTrace", "接收到bootReceiver");
        boolean enableApply = PrefUtils.getBoolean("apply", false);
        boolean enableFlash = PrefUtils.getBoolean("flash", false);
        boolean enableResult = PrefUtils.getBoolean("result", true);
        Intent service = new Intent(context, SuspensionService.class);
        service.putExtra("enableApply", enableApply);
        service.putExtra("enableFlash", enableFlash);
        service.putExtra("enableResult", enableResult);
        // Below Android O a background service may be started from the boot broadcast; from O on
        // it starts as a foreground service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                // An IllegalStateException from startService is swallowed, so a refused start
                // leaves the boot broadcast without effect.
                context.startService(service);
            } catch (IllegalStateException exc) {
            }
        } else {
            ServiceStarter.start(context, service);
        }
    }
}
