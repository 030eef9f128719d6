/*
 * Implements the result-screen presenter for one theme and its list position. applyTheme logs the
 * theme name and stores its uri as the applying path. canApply later compares that path with the
 * theme's local path, along with the apply preference and the notification-listener state.
 * startDownload runs a ThemeDownloader and forwards its events to a ResultCallback. The show
 * methods log analytics and record or request ads, with the inApp flag choosing the branch.
 */
package app.theme.flow;

import android.content.Context;
import android.text.TextUtils;

import app.callscreen.util.AdGate;
import app.callscreen.util.PathUtils;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ThemeConfig;
import app.callscreen.util.ThemeDownloader;
import app.callscreen.util.ThemeItem;
import ad.trigger.AdConfig;
import ad.trigger.AdManager;
import ad.trigger.EventTracker;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.jalmezo.calllibrate.AdPrefs;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ResultPresenterImpl implements ResultPresenter {

    private ThemeDownloader downloader = new ThemeDownloader();
    private ThemeItem theme;
    private int position;
    private boolean inApp;
    private Context context;



    public ResultPresenterImpl(Context context, ThemeItem theme, int index, AdConfig adConfig, AdConfig secondAdConfig) {
        this.theme = theme;
        this.position = index;
        this.context=context;
    }

    /**
     * Returns this so the call can be chained after the constructor. inApp picks the branch taken
     * in startDownload and in both show methods.
     */
    public ResultPresenterImpl setInApp(boolean inApp) {
        this.inApp = inApp;
        return this;
    }


    @Override
    public void applyTheme() {
        Map<String, String> eventValueMap = new HashMap<String, String>();
        eventValueMap.put("callflash_apply_theme", theme.getName());
        FlurryAgent.logEvent("CallFlash", eventValueMap);
        BaseApplication.setApplyingUriPath(theme.getUri());
    }

    @Override
    public void startDownload(final ResultCallback callback) {

        // When shouldShowRcAd is false, the download-result ad logic runs at click time, before
        // the download begins.
        if (!AdManager.getInstance(context).shouldShowRcAd(context,false)) {
            showDownloadResult();
        }

        // In-app, a click event is logged; otherwise an event is logged only if the app was
        // recently active.
        if (inApp) {
            EventTracker.logResult(context, "n_result_download_click");
        }else if(BaseApplication.isRecentlyActive()){
            EventTracker.logResult(context, "n_result_inapp_download");
        }

        downloader.download(theme.getUri(), new ThemeDownloader.DownloadListener() {

            @Override
            public void onFailed() {
                callback.onFailure();
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onComplete(String path) {
                callback.onSuccess();
            }
        });
    }

    @Override
    public boolean canApply() {
        ThemeItem curTheme = getTheme();

        if (curTheme == null) {
            return false;
        } else {
            // All three must hold: the apply preference is set, the notification listener is
            // enabled, and the stored applying path equals this theme's local path.
            boolean applyed = PrefUtils.getBoolean("apply", false);
            boolean enabled = PhoneCallHelper.isNotificationListenerEnabled();
            return applyed && enabled && (BaseApplication.getApplyingUriPath().equals(PathUtils.getLocalPath(theme.getUri())));
        }
    }

    @Override
    public ThemeItem getTheme() {
        return theme;
    }

    @Override
    public int getIndex() {
        return position;
    }

    @Override
    public void cancelDownload() {
        downloader.cancel();
    }

    @Override
    public boolean isInApp() {
        return inApp;
    }

    @Override
    public boolean isThemeDownloaded() {

        // When both the uri and its local path are empty, there is nothing to look up. An empty
        // uri falls back to comparing the local path with the first two preset video paths. Any
        // other uri counts as downloaded only if its local file exists.
        if (TextUtils.isEmpty(theme.getUri()) && TextUtils.isEmpty(PathUtils.getLocalPath(theme.getUri())))
            return false;

        if (TextUtils.isEmpty(theme.getUri())) {
            return ThemeConfig.video1Path.equals(PathUtils.getLocalPath(theme.getUri())) || ThemeConfig.video2Path.equals(PathUtils.getLocalPath(theme.getUri()));
        } else
            return new File(PathUtils.getLocalPath(theme.getUri())).exists();
    }

    interface ResultCallback {
        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }

    @Override
    public void showApplyResult() {
        if (isInApp()) {
            FirebaseAnalytics.getInstance(context).logEvent("result_apply_show_1", null);
            // AdGate decides from the three named keys whether this showing counts.
            // result_apply_show_1 is logged on every in-app call, and result_apply_show_2 only
            // when AdGate passes.
            if (AdGate.checkWithChance(context,
                    "call_result_apply_first_time", "call_result_apply_time", "call_result_apply_n")) {
                FirebaseAnalytics.getInstance(context).logEvent("result_apply_show_2", null);
                AdManager.getInstance(context.getApplicationContext()).onAdShown("resultpage_apply");
            }
        } else {
            // Outside the app, an apply result is handled the same way as a download result.
            showDownloadResult();
        }
    }

    @Override
    public void showDownloadResult() {
        if (isInApp()) {
            FirebaseAnalytics.getInstance(context).logEvent("result_download_show_1", null);
            if (AdGate.checkWithChance(context,
                    "call_result_download_first_time", "call_result_download_time", "call_result_download_n")) {
                FirebaseAnalytics.getInstance(context).logEvent("result_download_show_2", null);
                AdManager.getInstance(context.getApplicationContext()).onAdShown("resultpage_download");
            }
        } else {
            AdPrefs.incrementDownloadTime(BaseApplication.getAppContext());
            int downloadTime = AdPrefs.getDownloadTime(BaseApplication.getAppContext());
            AdPrefs.getDownloadAdTime(BaseApplication.getAppContext());
            int frq = Integer.parseInt(PrefUtils.getString("download_ad_time", "1"));
            // An ad is requested on every frq-th download. With download_ad_time set to 3, counts
            // 3, 6 and 9 qualify; with the default of 1, every download does. A stored 0 makes the
            // modulo throw ArithmeticException, and a non-numeric string makes parseInt throw
            // NumberFormatException.
            if (downloadTime % frq == 0) {
                String adName;
                // The rc ad name is used only when shouldShowRcAd allows it and the theme is not
                // one of the four presets.
                boolean useRcAd = (AdManager.getInstance(context).shouldShowRcAd(context,false) && !isPresetTheme());
                if (useRcAd)
                    adName = "download_rc_ad_request";
                else
                    adName = "download_ad_request";
                AdManager.getInstance(context).onAdShown(adName);
                AdPrefs.incrementDownloadAdTime(BaseApplication.getAppContext());
                AdManager.getInstance(context).loadAd(adName, null);
            }
        }
    }

    /**
     * Compares the raw uri, not its local path, with the four preset video paths.
     */
    @Override
    public boolean isPresetTheme() {
        //用于判定下载后的视频是否是内置的video
        return (ThemeConfig.video1Path.equals(this.theme.getUri())
                || ThemeConfig.video2Path.equals(this.theme.getUri())
                || ThemeConfig.video3Path.equals(this.theme.getUri())
                || ThemeConfig.video4Path.equals(this.theme.getUri()));
    }

}
