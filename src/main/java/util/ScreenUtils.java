/*
 * Reads system display metrics, and dpToPx rounds by adding 0.5: 3 dp at density 1.5 is 4.5, which
 * becomes 5.
 */
package util;

import android.content.res.Resources;

public final class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
