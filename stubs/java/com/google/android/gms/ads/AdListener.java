/*
 * Stand-in for the Google Mobile Ads SDK (not on a registry these machines
 * reach). No ad is ever served.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
