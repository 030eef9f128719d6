package com.eltaria.flash.color.phone.callerscreen.flashlight.service.account;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * A sticky service that keeps the app's process around so that calls are caught.
 */
public class CallSyncService extends Service {

    /** Starts the service; where the system refuses a start from the background, nothing happens. */
    public static void start(Context context) {
        // startService can throw when the app is in the background; the exception is logged and
        // swallowed.
        try {
            context.startService(new Intent(context, CallSyncService.class));
        } catch (Exception e) {
            Log.w("CallSyncService", "not started", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, then with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable.
        return null;
    }
}
