/*
 * Holds an ad request as plain fields filled through setters: the asking package, a status value
 * and the list of wanted units. The class has no getters, so nothing here reads the values back.
 */
package com.picsjoin.recommend.libpicsjoinad.bean;

import java.util.List;

/**
 * The request to the ad server: the asking app and the ad units it wants.
 */
public class PicsjoinAdParams {
    private String package_name;
    private int status;
    private List<Unit> ad_units;

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAd_units(List<Unit> ad_units) {
        this.ad_units = ad_units;
    }

    /**
     * One wanted ad unit: its id and the most ads to request for it.
     */
    public static class Unit {
        private int max_request_count;
        private String ad_unit_id;

        public void setMax_request_count(int max_request_count) {
            this.max_request_count = max_request_count;
        }

        public void setAd_unit_id(String ad_unit_id) {
            this.ad_unit_id = ad_unit_id;
        }
    }
}
