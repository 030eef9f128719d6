/*
 * Runs the theme-apply flow for a view held only weakly, so each view call first checks
 * isAttached. checkAndApply tests call permissions, the notification listener (Lollipop and up)
 * and call-feature availability. It reports each missing one to the view as a setProgress code and
 * applies only when all three pass. commitApply then applies through the ThemeApplyAction,
 * refreshes the button text and tells the view it finished.
 */
package app.theme.flow;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.ShakeAnimation;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

public class FlashApplyPresenter extends WeakHolder<ApplyView> implements ApplyMarker {
    private ThemeApplyAction applier;

    public FlashApplyPresenter(ThemeApplyAction action) {
        this.applier = action;
    }

    private void commitApply() {
        applier.applyTheme();
        updateApplyButton();
        if (isAttached()) {
            getRef().onApplyFinished();
        }
    }

    public void checkAndApply() {
        // An already-applied theme skips every check, so nothing is shown. The three checks all
        // run even after one fails, and each failure calls setProgress, so the last failing check
        // wins. With call permissions and the listener both missing, the view gets setProgress(0)
        // and then setProgress(1).
        if (!applier.isApplied()) {
            boolean permissionGranted = true;

            if (!PhoneCallHelper.hasCallPermissions()) {
                permissionGranted = false;
                if (isAttached()) {
                    getRef().setProgress(0);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isNotificationListenerEnabled()) {
                    permissionGranted = false;
                    if (isAttached()) {
                        getRef().setProgress(1);
                    }
                }
            }

            boolean callFeatureAvailable = true;
            if (!PhoneCallHelper.isCallFeatureAvailable()) {
                callFeatureAvailable = false;
                if (isAttached()) {
                    getRef().setProgress(1);
                }
            }

            if (permissionGranted && callFeatureAvailable) {
                commitApply();
            }
        }
    }

    public void updateApplyButton() {
        if (isAttached()) {
            if (applier.isApplied()) {
                getRef().setButtonText("Applying");
            } else {
                getRef().setButtonText("Apply");
            }
        }
    }

    public void showThemeInfo() {
        if (isAttached()) {
            getRef().setEnabled(true);
            getRef().startAnimation(ShakeAnimation.createShake(true));
            getRef().setVideoUri(Uri.parse(applier.getTheme().getUri()));
        }
    }

    /**
     * 通知监听权限
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        // The secure setting holds the enabled listeners as one string. A substring match on the
        // package name counts as enabled, and a null setting counts as disabled.
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }
}
