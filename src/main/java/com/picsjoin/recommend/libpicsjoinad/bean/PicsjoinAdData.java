package com.picsjoin.recommend.libpicsjoinad.bean;

import java.util.List;

/**
 * The ad server's answer: one unit per requested ad unit, each with its ads.
 */
public class PicsjoinAdData {
    /**
     * Nothing here gives it a default, so it is null when the answer has no data.
     */
    private List<PicsjoinAdDataUnit> data;

    public List<PicsjoinAdDataUnit> getData() {
        return data;
    }

    public static class PicsjoinAdDataUnit {
        /**
         * Null when the unit has no ads.
         */
        private List<PicsjoinAd> adinfo;

        public List<PicsjoinAd> getAdinfo() {
            return adinfo;
        }
    }
}
