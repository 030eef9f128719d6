package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.callscreen.util.PrefUtils;

/**
 * 开机启动广播
 */

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BootTrace", "接收到bootReceiver");
        // The preferences are read here and passed as extras to SuspensionService. The result flag
        // defaults to true and the other two to false.
        boolean enableApply = PrefUtils.getBoolean("apply", false);
        boolean enableFlash = PrefUtils.getBoolean("flash", false);
        boolean enableResult = PrefUtils.getBoolean("result", true);
        Intent service = new Intent(context, SuspensionService.class);
        service.putExtra("enableApply", enableApply);
        service.putExtra("enableFlash", enableFlash);
        service.putExtra("enableResult", enableResult);
        // The service is started only below Android O, where starting a background service from a
        // boot broadcast is allowed. On O and later nothing is started here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                context.startService(service);
            } catch (IllegalStateException exc) {
            }
        }
    }
}
