/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; a banner
 * asks AdNetwork for its unit, shows grey once loaded and tells its listener the answer.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdNetwork.request(adUnitId, () -> {
            // A plain grey banner stands in for the ad's content.
            setBackgroundColor(0xFFBDBDBD);
            adListener.onAdLoaded();
        }, error -> adListener.onAdFailedToLoad(error));
    }
}
