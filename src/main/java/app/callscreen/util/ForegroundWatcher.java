/*
 * Reports when the app as a whole moves between foreground and background by counting started
 * activities through Application lifecycle callbacks. watch() stores the listener and registers
 * the callback. After that, the count going from 0 to 1 calls onForeground and from 1 to 0 calls
 * onBackground. Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0,
 * background). Android starts the next activity before stopping the previous one, so switching
 * activities does not reach 0.
 */
package app.callscreen.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundWatcher {
    private ForegroundListener listener;
    private Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
        private int startedCount = 0;

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
            if (this.startedCount++ == 0 && ForegroundWatcher.this.listener != null) {
                ForegroundWatcher.this.listener.onForeground();
            }
        }

        public void onActivityStopped(Activity activity) {
            if (--this.startedCount == 0 && ForegroundWatcher.this.listener != null) {
                ForegroundWatcher.this.listener.onBackground();
            }
        }
    };
    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }
    public void watch(Application application, ForegroundListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(this.callback);
    }
}
