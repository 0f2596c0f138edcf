// Stand-in for the Google Mobile Ads service, which no registry here serves. An ad never loads.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial ad that never loads, so {@link #show()} has nothing to show. */
public final class InterstitialAd {
    private String adUnitId;

    /** The context is not needed, as nothing is ever shown. */
    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Does nothing: there is no ad service to load from. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Does nothing, as no ad is ever loaded. */
    public void show() {
    }
}
