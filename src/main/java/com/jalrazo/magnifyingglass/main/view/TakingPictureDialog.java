/*
 * Shows a full-screen dialog from the taking-picture layout; setup runs in the constructor, so the
 * dialog is ready to show once created.
 */
package com.jalrazo.magnifyingglass.main.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.base.BaseDialog;

public class TakingPictureDialog extends BaseDialog {

    public TakingPictureDialog(Context context) {
        super(context);
        setupLayout();
    }

    private void setupLayout() {
        setContentView(R.layout.dialog_taking_picture);
        Window window = getWindow();
        // This runs after setContentView, so the window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
