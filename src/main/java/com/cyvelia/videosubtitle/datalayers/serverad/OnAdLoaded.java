package com.cyvelia.videosubtitle.datalayers.serverad;

/**
 * Told when the ad-data request has ended; isLoaded is true when fresh data was saved.
 */
public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}
