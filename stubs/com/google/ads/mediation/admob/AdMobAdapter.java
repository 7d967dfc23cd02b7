// Stand-in for the Google Mobile Ads SDK: the adapter class only serves as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
