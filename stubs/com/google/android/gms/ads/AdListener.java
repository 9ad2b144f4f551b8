/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; see
 * AdNetwork.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
