package com.jalrazo.magnifyingglass.ad.manager;

import ads.AdSdkHelper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jalrazo.magnifyingglass.ad.AdPreparingActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one interstitial at a time, trying the units in the order they were added until one loads,
 * and shows it behind the "preparing ad" screen.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    private Context context;
    private List<String> adUnits = new ArrayList<>();
    private InterstitialAd interstitialAd;
    private boolean loading;

    public static AdManager getInstance() {
        return instance;
    }

    public AdManager init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public AdManager addAdUnit(String adUnitId) {
        adUnits.add(adUnitId);
        return this;
    }

    /**
     * Does nothing while an interstitial is loaded or loading.
     */
    public void load(Activity activity) {
        if (interstitialAd != null || loading) {
            return;
        }
        loading = true;
        loadUnit(0);
    }

    private void loadUnit(int index) {
        if (index >= adUnits.size()) {
            loading = false;
            return;
        }
        InterstitialAd.load(context, adUnits.get(index), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                loading = false;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadUnit(index + 1);
            }
        });
    }

    /**
     * With an interstitial loaded the "preparing ad" screen opens and then calls showAd; without
     * one a load starts.
     */
    public void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            AdPreparingActivity.launch(activity);
        } else {
            load(activity);
        }
    }

    /**
     * Shows the loaded interstitial on the activity in front and forgets it.
     */
    public void showAd() {
        Activity activity = AdSdkHelper.getInstance().getCurrentActivity();
        if (interstitialAd == null || activity == null) {
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.show(activity);
    }
}
