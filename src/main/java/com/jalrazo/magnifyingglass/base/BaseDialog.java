package com.jalrazo.magnifyingglass.base;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog without a title on a see-through window, so its layout draws all there is to see.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
}
