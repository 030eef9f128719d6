/*
 * Sends a Firebase Analytics event through the application context, carrying category and label as
 * string parameters.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.analytics;

import android.os.Bundle;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs an analytics event with its category and label.
 */
public class AnalyticsLogger {

    public static void logEvent(String event, String category, String label) {
        // The parameter keys stay "category" and "label" for every event; only their values
        // change.
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("label", label);
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent(event, params);
    }
}
