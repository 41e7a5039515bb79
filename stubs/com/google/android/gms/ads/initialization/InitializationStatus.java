// Stand-in for com.google.android.gms:play-services-ads (InitializationStatus), written from the app's callers.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
