/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages are ignored, and a token refresh
 * is only logged without the token itself.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * 接收fb消息
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token received");
    }

}
