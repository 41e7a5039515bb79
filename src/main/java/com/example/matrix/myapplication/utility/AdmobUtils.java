/*
 * One helper, shared through InstaApplication.admobUtils, that builds a banner AdView for a
 * container and starts loading it.
 */
package com.example.matrix.myapplication.utility;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts banner ads into the screens' banner containers.
 */
public class AdmobUtils {

    /**
     * Replaces the container's content with a standard banner for the given ad unit and requests an
     * ad for it.
     */
    public void loadBannerAd(ViewGroup container, String adUnitId) {
        // A screen without a banner container gets no ad and no error.
        if (container == null) {
            return;
        }
        AdView adView = new AdView(container.getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // Clearing first keeps repeated calls from stacking banners in one container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
