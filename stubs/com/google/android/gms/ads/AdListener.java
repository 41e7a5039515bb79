// Stand-in for com.google.android.gms:play-services-ads (AdListener), written from the app's callers.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
