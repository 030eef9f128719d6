/*
 * Starts services and, on Android 8 and later, turns them into foreground services with a minimal
 * notification. A service started through start on those versions must call keepForeground soon
 * after, since the system expects startForeground after startForegroundService.
 */
package app.callscreen.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

/**
 * Starts the app's background services and keeps them in the foreground where the system asks for
 * it (Android 8 and later).
 */
public class ServiceStarter {
    private static final String CHANNEL_ID = "fast_call_flash_01";

    public static void start(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a background app may not start a service with startService, hence the
            // foreground form.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** Shows the service's ongoing notification; the id is the service's start id. */
    public static void keepForeground(Service service, int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel again with the same id leaves the existing one in place, so each
        // call can do it; minimum importance keeps the notification quiet.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        Notification notification = new Notification.Builder(service, CHANNEL_ID)
                .setContentTitle(service.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ad_trigger)
                .build();
        // startForeground rejects a notification id of 0, so a start id of 0 becomes 1.
        service.startForeground(Math.max(1, id), notification);
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
