/*
 * Sends a named event with its string parameters to Flurry analytics through one static call.
 */
package app.rate;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class EventLogger {

    public static void logFlurryEvent(Context context, String eventName, Map<String, String> params, int priority){
        //Log event to Flurry
        FlurryAgent.logEvent(eventName, params);
    }
}
