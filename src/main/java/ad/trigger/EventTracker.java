/*
 * Logs a named event with no parameters to Firebase Analytics and echoes the name to logcat under
 * the tag n_result.
 */
package ad.trigger;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventTracker {
    public static void logResult(Context context, String event) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(event, null);
        Log.d("n_result", event);
    }
}
