package app.ads.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ads.AdManager;

import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAd;

/**
 * Picks how an ad's click is opened: a web address in the browser, a package name on its store
 * page. An ad without a target has no handler.
 */
public class ClickHandlers {

    /**
     * Returns null for a null or empty target, so callers must check before handling a click.
     */
    public static ClickHandler forAd(PicsjoinAd ad) {
        String target = ad.getAdTarget();
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            // The handler opens the target passed to handle, not the one tested here; only the
            // form is chosen now.
            return adTarget -> open(Uri.parse(adTarget));
        }
        return adTarget -> open(Uri.parse("market://details?id=" + adTarget));
    }

    private static void open(Uri uri) {
        Context context = AdManager.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed whenever the context is not an Activity, which cannot start one otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
