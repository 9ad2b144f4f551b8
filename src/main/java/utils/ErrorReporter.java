/*
 * Reports only by logging the throwable and its stack trace at error level.
 */
package utils;

import android.util.Log;

public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported exception", throwable);
    }
}
