package com.eltaria.flash.color.phone.callerscreen.flashlight.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel activity shown while the screen is off, so the system keeps the app's process in the
 * foreground; CallScreenManager finishes it when the screen turns on.
 */
public class LiveActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        // NEW_TASK is required when context is not an Activity, such as a service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Top-left and one by one pixel, so the window covers almost nothing.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Registers itself so CallScreenManager can finish it later.
        CallScreenManager.getInstance(this).setActivity(this);
    }
}
