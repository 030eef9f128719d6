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
        // getRunningAppProcesses can return null, which reads as an absent pid.
        if (am != null && am.getRunningAppProcesses() != null) {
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
