package com.cyvelia.videosubtitle.datalayers.model;

/**
 * The promo the demo screen shows when isStatusChanged is set. buttonText is "name##label".
 */
public class ChangeStatus {

    private String appLogo;
    private String description;
    private String buttonText;
    private String playStoreUrl;
    private boolean isStatusChanged;

    public String getAppLogo() {
        return appLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public boolean isStatusChanged() {
        return isStatusChanged;
    }
}
