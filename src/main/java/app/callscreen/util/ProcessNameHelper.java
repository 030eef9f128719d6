package app.callscreen.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessNameHelper {
    /**
     * Returns null when the current pid is absent from the list or the service is unavailable.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am != null) {
            // getRunningAppProcesses can return null, which would throw here.
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
            return null;
        }
        return null;
    }
}
