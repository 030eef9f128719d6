package common.base.lib.init;

import android.app.Activity;
import android.view.Window;

/**
 * Window setup shared by the library's screens: no title bar and the orientation the options
 * give. Runs before the screen sets its content.
 */
public class ActivityInitializer {

    public static void apply(Activity activity, InitOptions options) {
        // requestWindowFeature throws once content is set, hence this runs before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setRequestedOrientation(options.orientation);
    }
}
