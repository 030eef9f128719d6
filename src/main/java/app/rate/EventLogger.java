package app.rate;

import android.content.Context;

import java.util.Map;

public class EventLogger {

    /**
     * context and priority are ignored here.
     */
    public static void logFlurryEvent(Context context, String eventName, Map<String, String> params, int priority){
        //Log event to Flurry
        com.flurry.android.b_2.b(eventName, params);
    }
}
