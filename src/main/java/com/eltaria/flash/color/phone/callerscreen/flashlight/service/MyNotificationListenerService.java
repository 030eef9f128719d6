/*
 * A notification listener that only logs that a notification was posted or removed, never its
 * content. On each start command it calls ServiceStarter.keepForeground with its start id before
 * the default handling.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.callscreen.util.ServiceStarter;

/**
 * 监听系统通知状态
 */

public class MyNotificationListenerService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("NotificationListener", "Notification posted");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("NotificationListener", "Notification removed");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ServiceStarter.keepForeground(this, startId);
        return super.onStartCommand(intent, flags, startId);
    }
}
