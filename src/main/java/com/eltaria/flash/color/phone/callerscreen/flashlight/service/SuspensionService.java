/*
 * Holds the screen receivers for the call screen and mirrors three switches from its start intent
 * into preferences. Screen-on asks CallScreenManager to finish its Activity, and screen-off
 * launches LiveActivity through it. onCreate registers the receivers, onStartCommand stores the
 * settings and starts the monitor thread once, and onDestroy clears the flags and unregisters.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;


import app.callscreen.util.PrefUtils;
import app.callscreen.util.ServiceStarter;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

/**
 * Registers receivers for screen events and starts a thread that restarts ScheduleService
 * every 10 minutes, so each service starts the other.
 */
public class SuspensionService extends Service {

    private boolean started = false;

    private boolean keepAlive = false;

    /**
     * Each registration flag lets its receiver be registered only once, and unregistered only when
     * it was registered, since unregistering an unknown receiver throws IllegalArgumentException.
     */
    private boolean screenChangedRegistered = false;

    private boolean screenReceiverRegistered = false;
    private ScreenChangedReceiver screenChangedReceiver;


    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.d("svclog", "ScreenBroadcastReceiver: ");
            // Finishes the call-screen Activity set through CallScreenManager, polling for about
            // ten seconds if none is set yet.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                CallScreenManager.getInstance(SuspensionService.this).requestFinish();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                CallScreenManager.getInstance(SuspensionService.this).showLiveActivity();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {

            }
        }

    }


    private ScreenBroadcastReceiver screenReceiver;

    /**
     * Only one thread is started per instance, guarded by the started flag in onStartCommand. Once
     * the time check sets monitoring to false, it makes one last start call and then exits; when
     * onDestroy sets it, the thread exits after its current sleep.
     */
    private void startMonitorThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while(monitoring) {
                        if(System.currentTimeMillis() >= 123456789000000L){
                            monitoring = false;
                        }
                        // ScheduleService is started at once on the first pass and then every 10
                        // minutes (1000 * 60 * 10 = 600,000 ms).
                        ServiceStarter.start(SuspensionService.this, new Intent(SuspensionService.this,ScheduleService.class));
                        SystemClock.sleep(1000 * 60 * 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * volatile because onDestroy writes it on the main thread while the monitor thread reads it.
     */
    private volatile boolean monitoring = true;

    /**
     * Registered for screen-on only, apart from screenReceiver, and once per instance.
     */
    private void registerScreenChangedReceiver() {
        if (!screenChangedRegistered) {
            screenChangedRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenChangedReceiver = new ScreenChangedReceiver();
            registerReceiver(screenChangedReceiver, intentFilter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // screenReceiver is null on a newly created instance, so this unregister runs only if it
        // was already set.
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception ignored) {
            }
        }
        // Screen-on and screen-off broadcasts reach only receivers registered at run time, not
        // ones declared in the manifest, so registration happens here.
        if (!screenReceiverRegistered) {

            screenReceiver = new ScreenBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            //屏幕亮起时
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            //屏幕锁屏时
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);

            screenReceiverRegistered = true;
            registerReceiver(screenReceiver, intentFilter);
        }
        registerScreenChangedReceiver();
    }


    @Override
    public void onDestroy() {
        Log.d("svclog", "SuspensionService: destroy");
        super.onDestroy();
        // With monitoring false the monitor loop ends after its current 10-minute sleep; with
        // started false a later onStartCommand can start a new loop.
        started = false;
        monitoring = false;
        // The unregistrations share one try, so if one throws, those after it are skipped.
        try {


            if (screenReceiverRegistered) {
                screenReceiverRegistered = true;
                unregisterReceiver(screenReceiver);
            }

            if (keepAlive) {
                keepAlive = false;
            }

            if (screenChangedRegistered) {
                screenChangedRegistered = false;
                unregisterReceiver(screenChangedReceiver);
            }


        } catch (Exception ignored) {

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceStarter.keepForeground(this, startId);
        // A sticky restart may deliver a null intent, and then the stored settings are left as
        // they are. Missing extras store false for enableFlash and enableApply and true for
        // enableResult.
        if (intent != null) {
            //是否开启闪光灯
            boolean enableFlash = intent.getBooleanExtra("enableFlash", false);
            boolean enableApply = intent.getBooleanExtra("enableApply", false);
            boolean enableResult = intent.getBooleanExtra("enableResult", true);
            PrefUtils.putBoolean(BaseApplication.getAppContext(), "enableFlash", enableFlash);
            PrefUtils.putBoolean(BaseApplication.getAppContext(), "enableApply", enableApply);
            PrefUtils.putBoolean(BaseApplication.getAppContext(), "enableResult", enableResult);
        }

        synchronized (this) {
            if (!started) {
                startMonitorThread();
                started = true;
            }

        }
        // START_STICKY has the system recreate the service after it is killed.
        return Service.START_STICKY;
    }
}
