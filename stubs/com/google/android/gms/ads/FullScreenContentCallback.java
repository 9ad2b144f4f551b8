/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; see InterstitialAd.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
