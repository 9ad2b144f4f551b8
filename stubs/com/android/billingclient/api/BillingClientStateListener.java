/*
 * Stand-in for the store's billing library (com.android.billingclient), which is not served; see
 * BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
