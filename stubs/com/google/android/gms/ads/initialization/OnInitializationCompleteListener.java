// Stand-in for com.google.android.gms:play-services-ads (OnInitializationCompleteListener), written from the app's callers.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
