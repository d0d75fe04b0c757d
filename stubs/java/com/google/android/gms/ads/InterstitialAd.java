/*
 * Stand-in for the Google Mobile Ads SDK (not on a registry these machines
 * reach). No ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so it is never shown. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        // Always false here, while the SDK returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
