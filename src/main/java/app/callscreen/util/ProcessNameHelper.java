/*
 * Finds this process's name by matching its pid against ActivityManager's running app processes,
 * returning null when the manager, the list or a match is missing.
 */
package app.callscreen.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessNameHelper {
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list is asked for once; getRunningAppProcesses can return null, which reads as an
        // absent pid.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
            return null;
        }
        return null;
    }
}
