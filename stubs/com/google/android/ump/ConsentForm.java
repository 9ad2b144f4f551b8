/*
 * Stand-in for the ad network's consent service (com.google.android.ump), which is not served; see
 * ConsentInformation.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
