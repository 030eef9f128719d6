package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad request; AdMob is not to be had here.
 */
public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
