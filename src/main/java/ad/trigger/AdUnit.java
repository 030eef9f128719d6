/*
 * Holds one AdLoadChain per placement, built from an optional remote-config key and an ad unit id,
 * and passes listener changes on to it.
 */
package ad.trigger;

import ad.interstitial.AdLoadChain;
import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdUnit {
    private AdLoadChain adHolder;

    /**
     * Used for placements that have no remote-config key.
     */
    public AdUnit(String admobAdId, Context context) {
        adHolder = new AdLoadChain("", admobAdId, context);
    }

    public AdUnit(String cfKey, String admobAdId, Context context) {
        adHolder = new AdLoadChain(cfKey, admobAdId, context);
    }

    public AdLoadChain getAdHolder() {
        return adHolder;
    }

    public void setNextLoadTime(long time) {
    }

    public void setAdListener(AdListener customListener) {
        adHolder.setAdListener(customListener);
    }
}
