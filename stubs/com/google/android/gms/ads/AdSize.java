/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; see
 * AdNetwork.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(Math.max(50, Math.min(90, width / 8)));
    }
}
