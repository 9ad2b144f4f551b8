/*
 * True for left-to-right locales such as English, false for right-to-left ones such as Arabic.
 */
package util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class LayoutDirection {
    public static boolean isLeftToRight() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;
    }
}
