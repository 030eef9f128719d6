/*
 * Drives the theme result screen's button. The constructor preloads ad slots, and onButtonClick
 * either downloads the theme or applies it, updating the view reached through getRef with labels,
 * progress and a preview. Applying first runs a chain of permission checks and reports the first
 * missing one to the view by step code. Only when every check passes does applyNow record rate
 * state, apply the theme and start the suspension service. The applied flag links applyNow and
 * shouldShowRate, and the download callbacks check isAttached before they touch the view.
 */
package app.theme.flow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;
import android.text.TextUtils;
import android.util.Log;

import app.callscreen.util.AvatarUtils;
import app.callscreen.util.PathUtils;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ServiceStarter;
import app.callscreen.util.ShakeAnimation;
import app.rate.BaseRateDialog;
import app.rate.RandomGate;
import app.rate.RateHelper;
import app.resource.tracking.ClickLogger;
import ad.trigger.AdManager;
import ad.trigger.EventTracker;
import com.eltaria.flash.color.phone.callerscreen.flashlight.analytics.AnalyticsLogger;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.MainActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.eltaria.flash.color.phone.callerscreen.flashlight.service.SuspensionService;
import com.torreza.ui.FlashLightFragment;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 应用主题的流程控制类，主要是
 * 1. 触发对应权限处理流程
 * 2. 触发应用主题流程
 */

public class ApplyPresenter extends WeakHolder<ResultView> implements ResultMarker {


    /**
     * Source of every theme query and action here; it is used by initialize inside the
     * constructor, so it must not be null.
     */
    private ResultPresenter themeSession;
    private Context context;
    /**
     * Set by applyNow and never cleared; once it is true, shouldShowRate no longer depends on the
     * random roll.
     */
    private boolean applied;

    /**
     * Ad loading starts right away, so the session must already answer isInApp and isPresetTheme.
     */
    public ApplyPresenter(Context context, ResultPresenter themeSession) {
        this.themeSession = themeSession;
        this.context = context;
        initialize();
    }

    private void startSuspension() {
        // The persisted "apply" flag is set before the service starts, so this launches the
        // service at most once while that pref stays true.
        if (!PrefUtils.getBoolean("apply", false)) {
            Intent intent = new Intent(context, SuspensionService.class);
            PrefUtils.putBoolean("apply", true);

            // Flash defaults to off and the result page to on when these prefs have never been
            // written.
            boolean enableFlash = PrefUtils.getBoolean("flash", false);
            boolean enableResult = PrefUtils.getBoolean("result", true);

            intent.putExtra("enableApply", true);
            intent.putExtra("enableFlash", enableFlash);
            intent.putExtra("enableResult", enableResult);

            ServiceStarter.start(context, intent);
        }
    }

    private void initialize() {
        // In-app sessions preload the two result-page slots and others preload a download slot;
        // the back ad is loaded in both cases.
        if (themeSession.isInApp()) {
            loadResultAds();
        } else {
            loadDownloadAd();
        }
        showBackAd();
    }


    private void applyWithPermissionCheck() {
        // The three flags start as granted and each branch clears one. The branches are exclusive,
        // so at most one flag is cleared and only the first missing requirement is reported.
        boolean callPermissions = PhoneCallHelper.hasCallPermissions();
        boolean callFeature = true;
        boolean notifyPermission = true;

        // Each missing permission is checked only after the previous ones are granted
        if (!callPermissions) {
            // Step code 0 is sent when call permissions are missing, 1 when the call feature is
            // unavailable, and 2 when the notification listener is not enabled.
            getRef().onApplyRequested(0);
            callFeature = false;
        } else if (!PhoneCallHelper.isCallFeatureAvailable()) {
            getRef().onApplyRequested(1);
            notifyPermission = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isNotificationListenerEnabled()) {
                getRef().onApplyRequested(2);
                callPermissions = false;
            }
        }

        // Example: with permissions granted but the listener off, the view gets code 2 and nothing
        // is applied until a later click passes every check.
        if (callFeature && notifyPermission && callPermissions) {
            // A nonzero audio type sends the view to refreshResult instead of applying here. Type
            // 0 turns video voice off in both the pref and the application, then applies.
            if (themeSession.getTheme().getAudioType() != 0) {
                getRef().refreshResult();
            } else {
                PrefUtils.putBoolean("use_video_voice", false);
                BaseApplication.setUseVideoVoice(false);
                applyNow();
            }
        }
    }

    private void showBackAd() {
        // On close the listener reloads the same slot with itself, so the back ad is refilled
        // after every showing.
        AdManager.getInstance(context).loadAd("back_ad_show", new AdListener() {
            @Override
            public void onAdClosed() {
                AdManager.getInstance(context).loadAd("back_ad_show", this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("xlb", "backad_onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.d("xlb", "backad_onAdLoaded: ");
            }
        });
    }

    private void loadDownloadAd() {
        // The rc download slot is used only when AdManager allows it and the theme is not a
        // preset; otherwise the plain download slot is loaded.
        boolean downloadFromCallResultPage = AdManager.getInstance(context)
                .shouldShowRcAd(context, true)
                && !themeSession.isPresetTheme();
        if (downloadFromCallResultPage) {
            Log.d("xlb", "initAd: getIsUseNewDownloadAdStyle");
            AdManager.getInstance(context).loadAd("download_rc_ad_request", new AdListener() {
                @Override
                public void onAdClosed() {
                    // The reload after close passes no listener, so the second load logs no
                    // success or failure event.
                    AdManager.getInstance(context).loadAd("download_rc_ad_request", null);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    FirebaseAnalytics.getInstance(context).logEvent("download_rc_ad_request_failed", null);
                }

                @Override
                public void onAdLoaded() {
                    FirebaseAnalytics.getInstance(context).logEvent("download_rc_ad_request_succeed", null);
                }
            });
        } else {
            Log.d("xlb", "initAd: !downloadFromCallResultPage");

            AdManager.getInstance(context).loadAd("download_ad_request", new AdListener() {
                @Override
                public void onAdClosed() {
                    AdManager.getInstance(context).loadAd("download_ad_request", null);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    FirebaseAnalytics.getInstance(context).logEvent("download_ad_request_failed", null);
                }

                @Override
                public void onAdLoaded() {
                    FirebaseAnalytics.getInstance(context).logEvent("download_ad_request_succeed", null);
                }
            });
        }
    }

    private void loadResultAds() {
        //load download ad.
        FirebaseAnalytics.getInstance(context).logEvent("result_download_load_inactcreat", null);
        // Both result slots reload with the same listener on close, which keeps an ad ready and
        // logs each later load outcome.
        AdManager.getInstance(context).loadAd("resultpage_download", new AdListener() {
            @Override
            public void onAdClosed() {
                AdManager.getInstance(context).loadAd("resultpage_download", this);
                FirebaseAnalytics.getInstance(context).logEvent("result_download_load_inadclose", null);
                Log.d("xlb", "result_downloadonAdclosed: ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("xlb", "result_downloadonAdLoadfailed: " + errorCode);
                FirebaseAnalytics.getInstance(context).logEvent("resultpage_dl_failed", null);
            }

            @Override
            public void onAdLoaded() {
                Log.d("xlb", "result_downloadonAdLoaded: ");
                FirebaseAnalytics.getInstance(context).logEvent("resultpage_dl_succeed", null);
            }
        });
        Log.d("xlb", "result_downloadon_to Load ");

        //load apply ad
        FirebaseAnalytics.getInstance(context).logEvent("result_apply_load_inactcreat", null);
        AdManager.getInstance(context).loadAd("resultpage_apply", new AdListener() {
            @Override
            public void onAdClosed() {
                FirebaseAnalytics.getInstance(context).logEvent("result_apply_load_inadclose", null);
                AdManager.getInstance(context).loadAd("resultpage_apply", this);
                Log.d("xlb", "result_applyAdclosed: ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("xlb", "result_applyAdLoadfalied: " + errorCode);
                FirebaseAnalytics.getInstance(context).logEvent("resultpage_apply_failed", null);
            }

            @Override
            public void onAdLoaded() {
                Log.d("xlb", "result_applyAdLoaded: ");
                FirebaseAnalytics.getInstance(context).logEvent("resultpage_apply_succeed", null);
            }
        });
        Log.d("xlb", "result_apply_to Load ");

    }

    private void applySelectedTheme() {
        // Counts applies for the whole process through a static field.
        MainActivity.themeApplyTimes += 1;
        if (this.themeSession.isInApp()) {
            EventTracker.logResult(context, "n_result_apply_click");
        }
        AvatarUtils.saveAvatarIndex(this.themeSession.getIndex());
        this.themeSession.applyTheme();
        // Relabels right after applyTheme, so the label reflects the session's state after the
        // apply.
        this.updateButtonLabel();
        PrefUtils.putBoolean("useTheme", true);
        // Appends a trace step; for example, index 3 adds "-callFlash_applyTheme(3)" to the path.
        FlashLightFragment.openPath = FlashLightFragment.openPath + "-callFlash_applyTheme(" + this.themeSession.getIndex() + ")";
        getRef().onResultDone();
    }


    public void applyNow() {
        // applied is set first, so the shouldShowRate call below skips the random roll and depends
        // only on the never-show setting.
        applied = true;
        RateHelper.recordRateShow(BaseApplication.getAppContext());
        if (shouldShowRate()) {
            // Sets the flag shared through BaseRateDialog; nothing here resets it.
            BaseRateDialog.rateShown = true;
        }

        AnalyticsLogger.logEvent("theme_apply", "default", themeSession.getTheme().getName());
        applySelectedTheme();
        startSuspension();
    }

    public void onButtonClick() {
        if (themeSession.isThemeDownloaded()) {
            if (themeSession.getTheme() != null) {
                ClickLogger.log(themeSession.getTheme().getName() + "_apply", false);
            }

            if (themeSession.isInApp()) {
                EventTracker.logResult(context, "n_result_apply_click");
            } else {
                if (BaseApplication.isRecentlyActive()) {
                    EventTracker.logResult(context, "n_result_inapp_apply");
                }
            }

            // When canApply is true the label logic shows "Applied Successfully", so a click only
            // refreshes the label.
            if (themeSession.canApply()) {
                updateButtonLabel();
            } else {
                // Preset and in-app sessions show the apply result before the permission checks
                // run, whether or not those checks pass.
                if (themeSession.isPresetTheme() || themeSession.isInApp()) {
                    themeSession.showApplyResult();
                }

                applyWithPermissionCheck();
            }
        } else {
            // A theme without a video URL cannot be downloaded, so the click is ignored and
            // nothing is logged.
            if (TextUtils.isEmpty(themeSession.getTheme().getVideoUrl())) return;

            ClickLogger.log(themeSession.getTheme().getName() + "_download", false);

            ResultPresenterImpl.ResultCallback callback = new ResultPresenterImpl.ResultCallback() {
                @Override
                public void onFailure() {
                    // The download failed: the user is told so and may try again.
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    if (isAttached()) {
                        updateButtonLabel();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // Progress values go straight to setStyle; no range is enforced here.
                    if (isAttached()) {
                        getRef().setStyle(progress);
                    }
                }

                @Override
                public void onSuccess() {
                    if (isAttached()) {

                        // The download result is shown only when AdManager allows the rc ad for
                        // the false case.
                        if (AdManager.getInstance(context).shouldShowRcAd(context, false)) {
                            themeSession.showDownloadResult();
                        }
                        updateButtonLabel();

                        // Runs after relabeling; it enables the button, shakes it and points the
                        // video at the local copy.
                        updateThemePreview();
                    }
                }
            };

            themeSession.startDownload(callback);

            AnalyticsLogger.logEvent("theme_download", "default", themeSession.getTheme().getName());
        }
    }

    public void onStop() {
        // Cancels any download in progress when the screen stops.
        themeSession.cancelDownload();
    }

    public void updateButtonLabel() {
        // Three labels: "Download" when not downloaded, "Apply It" when downloaded but canApply is
        // false, and "Applied Successfully" otherwise. Only "Apply It" logs a show event, and only
        // in-app.
        if (themeSession.isThemeDownloaded()) {
            if (!themeSession.canApply()) {
                getRef().setButtonText("Apply It");

                if (themeSession.isInApp()) {
                    EventTracker.logResult(context, "n_result_apply_show");
                }
            } else {
                getRef().setButtonText("Applied Successfully");
            }
        } else {
            getRef().setButtonText("Download");
        }
    }

    public void updateThemePreview() {
        if (themeSession.isThemeDownloaded()) {
            getRef().setEnabled(true);
            getRef().startAnimation(ShakeAnimation.createShake(true));
            // The video URL is mapped to its local path, which relies on the download having
            // finished, as isThemeDownloaded reports.
            getRef().setVideoUri(Uri.parse(PathUtils.getLocalPath(themeSession.getTheme().getVideoUrl())));
        } else {
            getRef().setEnabled(false);
        }
    }


    public boolean shouldShowRate() {
        // An empty remote value means 100, so the roll always passes. Before any apply this
        // returns false; after one it returns the opposite of isNeverShowRate.
        String percent = RateHelper.getRemoteConfig("rate_show_apply");
        percent = TextUtils.isEmpty(percent) ? "100" : percent;
        // Example: with "30", a roll of 1 to 30 before applying returns false. A roll of 31 to
        // 100, or a non-numeric value such as "30%", falls through to the never-show check.
        if (RandomGate
                .rollPercentage(100, percent)
                && !applied) {
            return false;
        }
        return !RateHelper.isNeverShowRate(BaseApplication.getAppContext());
    }

    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        // The secure setting lists enabled listeners as one string. A null value counts as not
        // enabled, and any substring equal to this package name counts as a match.
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        boolean enabled = false;
        if (flat != null) {
            enabled = flat.contains(pkgName);
        }
        return enabled;
    }
}
