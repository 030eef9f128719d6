package app.resource.tracking;

import com.flurry.android.FlurryAgent;

/**
 * Reports a user action to the analytics service.
 */
public class ClickLogger {

    /** timed: whether the analytics service times the event. */
    public static void log(String event, boolean timed) {
        // A timed event runs until FlurryAgent.endTimedEvent gets the same name.
        FlurryAgent.logEvent(event, timed);
    }
}
