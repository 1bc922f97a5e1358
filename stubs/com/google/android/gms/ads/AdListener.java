/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad service that serves no ad.
 * Every callback is empty unless the screen overrides it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
