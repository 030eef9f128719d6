package com.picsjoin.recommend.libpicsjoinad.bean;

/**
 * One promoted app, as the ad server describes it: the target is the app's package name or a web
 * address.
 */
public class PicsjoinAd {
    /**
     * Nothing in this class sets it; it is null until filled from the server's answer.
     */
    private String ad_target;

    public String getAdTarget() {
        return ad_target;
    }
}
