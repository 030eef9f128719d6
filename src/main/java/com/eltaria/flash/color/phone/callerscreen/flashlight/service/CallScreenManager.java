/*
 * Keeps one process-wide holder that can finish a call-screen Activity handed to it and can launch
 * LiveActivity. setActivity stores the Activity weakly, and requestFinish posts a runnable that
 * finishes it, polling every 50 ms while none is set yet. The Handler binds to the Looper of the
 * thread that first calls getInstance, so that first call must come from a thread with a Looper,
 * such as the main thread.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

public class CallScreenManager {

    public static CallScreenManager instance;
    private WeakReference<Activity> activityRef;
    private Context context;
    int retryCount = 0;
    private Handler handler = new Handler();
    /**
     * With no Activity set it reposts itself. retryCount is checked before it is increased, so
     * polling stops after about 200 tries 50 ms apart, roughly ten seconds. After an Activity is
     * finished the reference is dropped, so a later request polls again until setActivity is
     * called.
     */
    private Runnable retryFinisher = new Runnable() {
        @Override
        public void run() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception ignored) {
                    }
                    activityRef = null;
                    retryCount = 0;
                }
            } else {
                if (retryCount < 200) {
                    handler.postDelayed(retryFinisher, 50);
                } else {
                    retryCount = 0;
                    handler.removeCallbacks(retryFinisher);
                }

            }
            retryCount++;
            Log.e("CallScreenManager", "CallScreenManager mActivityWref null retry:" + retryCount);
        }
    };


    public static CallScreenManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to an Activity
            // or service.
            instance = new CallScreenManager(context.getApplicationContext());
        }
        return instance;
    }

    private CallScreenManager(Context context) {
        this.context = context;
    }

    public void requestFinish() {
        handler.post(retryFinisher);
    }


    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public void showLiveActivity() {

        LiveActivity.start(context);
    }
}
