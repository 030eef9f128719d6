/*
 * Application subclass that hands context attachment and creation to the framework, then in
 * onCreate fetches the ActivityManager system service and reads the device memory class and a
 * fresh MemoryInfo, keeping none of the values.
 */
package meltavik.best.libfacestickercamera.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * 描述：程序Application类
 */
public class PhotoFeelingApplication extends Application {

    /**
     * Only delegates to the superclass; no extra setup happens before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Queries the device memory class; the results are not used.
        getApplicationContext();
        // The cast relies on ACTIVITY_SERVICE returning an ActivityManager, which is the platform
        // contract for that key.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryClass();
        activityManager.getMemoryClass();
        activityManager.getMemoryInfo(new ActivityManager.MemoryInfo());
        activityManager.getMemoryClass();
        if (activityManager.getMemoryClass() > 32) {
            activityManager.getMemoryClass();
        }
        activityManager.getMemoryClass();
    }
}
