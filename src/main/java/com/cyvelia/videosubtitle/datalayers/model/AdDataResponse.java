package com.cyvelia.videosubtitle.datalayers.model;

import java.util.List;

/**
 * The ad-data JSON as Gson reads it: promo groups, the privacy policy address and the change status.
 */
public class AdDataResponse {

    private List<Data> data;
    private String privacyUrl;
    private ChangeStatus changeStatus;

    public List<Data> getData() {
        return data;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    /**
     * One group of promoted apps.
     */
    public static class Data {

        private List<AdsOfThisCategory> adsOfThisCategory;

        public List<AdsOfThisCategory> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }
}
