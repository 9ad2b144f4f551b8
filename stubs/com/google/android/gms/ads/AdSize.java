/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; see AdNetwork.
 * a() is the adaptive banner size for a width in dp, under the name its callers use.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize a(Context context, int width) {
        return new AdSize(Math.max(50, Math.min(90, width / 8)));
    }
}
