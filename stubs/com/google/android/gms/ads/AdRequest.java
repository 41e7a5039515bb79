// Stand-in for com.google.android.gms:play-services-ads (AdRequest), written from the app's callers.
// No ad service stands behind it: every load answers "no fill".
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
