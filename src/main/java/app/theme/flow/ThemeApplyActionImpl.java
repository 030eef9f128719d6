/*
 * Wraps one ThemeItem as the apply action that FlashApplyPresenter calls. applyTheme logs a Flurry
 * event with the theme name and records the uri as the app-wide applying path. isApplied compares
 * that path with this theme's path.
 */
package app.theme.flow;

import app.callscreen.util.PathUtils;
import app.callscreen.util.ThemeItem;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ThemeApplyActionImpl implements ThemeApplyAction {

    private ThemeItem theme;

    public ThemeApplyActionImpl(ThemeItem theme) {
        this.theme = theme;
    }

    @Override
    public void applyTheme() {
        Map<String, String> eventValueMap = new HashMap<String, String>(1);
        eventValueMap.put("callflash_apply_theme", theme.getName());
        FlurryAgent.logEvent("CallFlash", eventValueMap);
        // The stored uri is what isApplied compares against after converting it with
        // PathUtils.getLocalPath.
        BaseApplication.setApplyingUriPath(theme.getUri());
    }

    @Override
    public boolean isApplied() {

        // A null theme never counts as applied. Otherwise the stored path must exactly equal the
        // theme's local path.
        if (getTheme() == null) {
            return false;
        } else {
            return BaseApplication.getApplyingUriPath().equals(PathUtils.getLocalPath(theme.getUri()));
        }
    }

    @Override
    public ThemeItem getTheme() {
        return theme;
    }
}
