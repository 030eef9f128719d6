package common.base.lib.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.rate.AppLinks;
import common.base.lib.install.PackageChecker;

/**
 * Opens a sister app, or its store listing when it is not installed.
 */
public class AppLauncher {

    public static void launch(Context context, String packageName, String activityName) {
        if (canOpen(context, packageName)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(packageName, activityName);
            // NEW_TASK lets a non-Activity context start it and opens the other app in its own
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // The installed version has no such screen: fall through to the store listing.
                e.printStackTrace();
            }
        }
        // Reached when the app is not installed or lacks the named screen.
        AppLinks.openStoreListing(context, packageName, null);
    }

    public static boolean canOpen(Context context, String packageName) {
        return PackageChecker.isInstalled(context, packageName);
    }
}
