/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; see
 * MobileAds.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
