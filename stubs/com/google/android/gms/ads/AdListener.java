package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener (the API of SDK 19 and earlier); AdMob is not to be had
 * here. Every callback does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
