/*
 * Sets up process-wide state when the app starts and exposes it through static getters and setters
 * that the call services read. onCreate sets the refresh-footer labels, caches the context and app
 * name, and restores the applied theme video path from preferences, falling back to the first
 * built-in video when needed. It then fetches remote config in the main process only, copies theme
 * assets, initializes LitePal, records the first-use time, and starts the foreground watcher, call
 * sync and Flurry. Until onCreate runs, the getters return null, and isRecentlyActive returns
 * false.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.application;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.ads.AdManager;
import app.callscreen.util.AssetCopier;
import app.callscreen.util.ForegroundWatcher;
import app.callscreen.util.FirstLaunchHelper;
import app.callscreen.util.PathUtils;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ThemeConfig;
import app.config.ConfigManager;
import app.resource.tracking.ClickLogger;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.service.account.CallSyncService;
import com.flurry.android.FlurryAgent;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.litepal.LitePal;

/**
 * Holds process-wide state for the call screen: the app context, the display name, the local
 * path of the applied theme video and the last active time.
 */
public class BaseApplication extends MultiDexApplication {

    private static Context appContext;
    private static String appName;
    /**
     * Local path of the applied theme video. Both onCreate and setApplyingUriPath store the
     * PathUtils local form, so equality checks always compare local paths.
     */
    private static String applyingUri;
    /**
     * -1 means the time was never updated, and isRecentlyActive then reports not active.
     */
    private static long lastActiveTime = -1;

    public static String getAppName() {
        return appName;
    }

    /**
     * Empty or null paths are ignored, so the stored and in-memory values are left as they were.
     * The local file path (PathUtils.getLocalPath) is what gets stored and cached.
     */
    public static void setApplyingUriPath(String applyingUri) {
        if (!TextUtils.isEmpty(applyingUri)) {
            String localPath = PathUtils.getLocalPath(applyingUri);
            PrefUtils.putString("applyingUriPath", localPath);
            BaseApplication.applyingUri = localPath;
        }
    }

    /**
     * PhoneStateReceiverForegroundService reads the same use_video_voice key when a call rings, to
     * decide whether to mute ringing through AudioMuter.
     */
    public static void setUseVideoVoice(boolean useVideoVoice) {
        Log.i("videoVoiceLog", "setUseVideoVoice useVideoVoice:" + useVideoVoice);
        PrefUtils.putBoolean(BaseApplication.getAppContext(), "use_video_voice", useVideoVoice);
    }

    public static String getApplyingUriPath() {
        return applyingUri;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isRecentlyActive() {
        if (lastActiveTime < 0) {
            return false;
        }
        // 600000 ms is ten minutes. An update 599,999 ms ago counts as recent, while one exactly
        // 600,000 ms ago does not.
        long interval = System.currentTimeMillis() - lastActiveTime;
        return interval < 600000L;
    }

    public static void updateLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    public static String getProcessName() {
        try {
            // The process name is the first line of /proc/<pid>/cmdline. trim also strips the
            // trailing NUL characters, since it removes every char up to U+0020. An empty file
            // makes readLine return null, and the resulting exception yields null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();

            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These static labels of the library's ClassicsFooter are replaced with localized
        // resources at process start, so footers created afterwards show them.
        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.footer_pulling);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.footer_loading);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.footer_release);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.footer_finish);

        appContext = this;
        appName = this.getResources().getString(R.string.app_name);

        // The default is the local path of the first built-in video. This keeps the later
        // equality checks comparing local paths.
        applyingUri = PrefUtils.getString("applyingUriPath", PathUtils.getLocalPath(ThemeConfig.video1Path));

        // fall back to the default video when the saved one no longer exists
        if (!new File(applyingUri).exists()
                && !PathUtils.getLocalPath(ThemeConfig.video1Path).equals(applyingUri)
                && !PathUtils.getLocalPath(ThemeConfig.video2Path).equals(applyingUri)) {
            // Example: the saved path points to a deleted downloaded video that matches neither
            // built-in local path, so it is reset to video1's local path in memory and in
            // preferences. The two built-in paths are kept even when no file exists at them.
            setApplyingUriPath(ThemeConfig.video1Path);
        }

        String processName = getProcessName();
        // Only the process whose name equals the package name, the main process, sets up remote
        // config. A null name from getProcessName also skips it.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            try {
                // setDefaults runs before fetchConfig. An exception from either is printed and
                // startup continues.
                ConfigManager.getInstance(this).setDefaults();
                ConfigManager.getInstance(this).fetchConfig();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        AssetCopier.copyAssets("theme", ThemeConfig.themeDir);
        LitePal.initialize(this);
        // firstusetime is written only while absent, so it keeps the first launch's time across
        // restarts.
        if (PrefUtils.getString(this, "user_info", "firstusetime") == null) {
            PrefUtils.putString(this, "user_info", "firstusetime", String.valueOf(System.currentTimeMillis()));
        }
        FirstLaunchHelper.markFirstOpen();

        try {
            AdManager.getInstance().init(this, "YOUR_APP_ID");
        } catch (Exception exc) {
        }

        new ForegroundWatcher().watch(this, new ForegroundWatcher.ForegroundListener() {
            @Override
            public void onForeground() {

            }

            @Override
            public void onBackground() {
                // Each switch of the app to the background logs an exit click event, while the
                // foreground callback does nothing.
                ClickLogger.log("exit", true);
            }
        });
        ThemeConfig.buildUrl(this);
        CallSyncService.start(this);

        // Flurry is built with its own logging off, uncaught exceptions captured and background
        // sessions counted in metrics.
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        builder.withLogEnabled(false);
        builder.withCaptureUncaughtExceptions(true);
        builder.withIncludeBackgroundSessionsInMetrics(true);
        builder.withLogLevel(Log.VERBOSE);
        builder.build(this, "YOUR_FLURRY_API_KEY");
    }
}
