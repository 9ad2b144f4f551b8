/*
 * Stand-in for the ad network's consent service (com.google.android.ump), which is not served; see
 * ConsentInformation.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
