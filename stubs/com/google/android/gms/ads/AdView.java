/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; see
 * BaseAdView.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
