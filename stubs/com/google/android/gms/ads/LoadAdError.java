// Stand-in for com.google.android.gms:play-services-ads (LoadAdError), written from the app's callers.
// Every load here fails with NO_FILL (3, "No fill.").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
