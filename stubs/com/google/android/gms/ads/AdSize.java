// Stand-in for com.google.android.gms:play-services-ads (AdSize), written from the app's callers.
package com.google.android.gms.ads;

public final class AdSize {

    /** 320x50 dp; the stand-in never draws a banner, so the size is only a token. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
