/*
 * Hands a clicked ad's target to the handler ClickHandlers picks for that ad, and does nothing for
 * a null ad or when no handler is found.
 */
package app.ads;

import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAd;

import app.ads.click.ClickHandler;
import app.ads.click.ClickHandlers;

public class AdClickTracker {
    public static void reportClick(PicsjoinAd ad) {
        if (ad == null) {
            return;
        }
        ClickHandler clickHandler = ClickHandlers.forAd(ad);
        if (clickHandler != null) {
            clickHandler.handle(ad.getAdTarget());
        }
    }
}
