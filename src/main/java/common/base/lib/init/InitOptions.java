package common.base.lib.init;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * The window setup a screen gets from ActivityInitializer.
 */
public class InitOptions {
    /**
     * Package-private: only ActivityInitializer reads it.
     */
    int orientation;

    /**
     * An orientation the screen already asks for (in its manifest entry or before onCreate) is kept; otherwise the screen is portrait.
     */
    public static InitOptions from(Activity activity) {
        InitOptions options = new InitOptions();
        options.orientation = activity.getRequestedOrientation();
        // Only UNSPECIFIED is replaced; every explicit value, sensor modes too, is kept.
        if (options.orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            options.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return options;
    }
}
