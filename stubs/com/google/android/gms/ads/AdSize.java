/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): only the
 * members that the app calls; no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    final int width, height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked (dp), 15% of that high, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }
}
