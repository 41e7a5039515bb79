// Stand-in for com.google.android.gms:play-services-ads (FullScreenContentCallback), written from the app's callers.
// Never called here: no full-screen ad ever loads.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
