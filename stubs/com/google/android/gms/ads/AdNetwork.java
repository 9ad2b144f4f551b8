/*
 * Stand-in for the ad network's SDK (com.google.android.gms.ads), which is not served; the network
 * itself: a request answers later, on the main thread; a unit id of the network's form
 * (ca-app-pub-<digits>/<digits>) loads, anything else fails as an invalid request.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public final class AdNetwork {
    public static void request(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                Log.i("AdNetwork", "loaded " + adUnitId);
                loaded.run();
            } else {
                Log.i("AdNetwork", "failed " + adUnitId);
                failed.accept(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId));
            }
        });
    }
}
