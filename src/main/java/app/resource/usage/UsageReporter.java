/*
 * Relays app usage to a UsageListener: start registers a ForegroundWatcher on the application and
 * calls onStart, each move to the background while running calls onReport, and stop calls
 * onCancel.
 */
package app.resource.usage;

import android.app.Application;
import android.content.Context;

import app.callscreen.util.ForegroundWatcher;

/**
 * Tells its listener when a use of the app ends, that is when the user leaves the app, between
 * start() and stop().
 */
public class UsageReporter {
    private final Application application;
    private UsageListener listener;
    private boolean running;

    public interface UsageListener {
        void onStart();

        void onReport();

        void onCancel();
    }

    public UsageReporter(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public void setListener(UsageListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The background callback checks this flag, so clearing it in stop silences reports
        // without removing the watcher.
        running = true;
        new ForegroundWatcher().watch(application, new ForegroundWatcher.ForegroundListener() {
            @Override
            public void onForeground() {
            }

            @Override
            public void onBackground() {
                if (running && listener != null) {
                    listener.onReport();
                }
            }
        });
        // The listener is read at call time, so one set after start still receives later reports.
        if (listener != null) {
            listener.onStart();
        }
    }

    public void stop() {
        running = false;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
