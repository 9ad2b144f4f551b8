/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; see
 * AdNetwork.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
