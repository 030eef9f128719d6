package app.callscreen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

/**
 * Device checks that make the call screens wait a little longer before they open.
 */
public class DeviceUtils {

    /** Two cores or fewer. */
    public static boolean isSlowDevice() {
        // Counts the processors available to the VM, which may be fewer than the device has.
        return Runtime.getRuntime().availableProcessors() <= 2;
    }

    /** The system marks the device as low on memory. */
    public static boolean isLowMemory() {
        ActivityManager manager = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service counts as not low on memory.
        return manager != null && manager.isLowRamDevice();
    }

    /** Older than Android 6, where the call UI takes longer to settle. */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
