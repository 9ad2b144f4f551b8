/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; an
 * interstitial loads through AdNetwork; shown, it logs that and opens no screen of its own.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        AdNetwork.request(adUnitId, () -> loadCallback.onAdLoaded(new InterstitialAd()), loadCallback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        Log.i("AdNetwork", "interstitial shown on " + activity.getClass().getSimpleName());
    }
}
