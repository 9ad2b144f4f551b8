/*
 * Stand-in for the ad network's consent service (com.google.android.ump), which is not served; see
 * ConsentInformation.
 */
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
