/*
 * Builds a BaseDialog on the dialog_common layout in the constructor, so the setters can find its
 * views at once, and each setter returns this for chaining. show, isShowing, dismiss and the
 * dismiss listener pass straight to the wrapped dialog.
 */
package com.jalrazo.magnifyingglass.common;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.base.BaseDialog;

/**
 * A title, a message and one positive button. Dialog.setTitle returns nothing, so this wraps a
 * dialog to keep its setters chainable.
 */
public class CommonDialog {
    private final BaseDialog dialog;

    public CommonDialog(Context context) {
        dialog = new BaseDialog(context);
        // setContentView has to come before any findViewById, or the setters would find no views.
        dialog.setContentView(R.layout.dialog_common);
    }

    public CommonDialog setTitle(int titleId) {
        ((TextView) dialog.findViewById(R.id.common_dialog_title)).setText(titleId);
        return this;
    }

    public CommonDialog setMessage(int messageId) {
        ((TextView) dialog.findViewById(R.id.common_dialog_message)).setText(messageId);
        return this;
    }

    /**
     * The button calls the listener, then closes the dialog.
     */
    public CommonDialog setPositiveButton(ButtonListener listener) {
        dialog.findViewById(R.id.common_dialog_positive).setOnClickListener(view -> {
            // The listener gets the wrapper, and the dialog closes after the listener returns.
            listener.onClick(this);
            dismiss();
        });
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ButtonListener {
        void onClick(CommonDialog dialog);
    }
}
