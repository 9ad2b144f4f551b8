package com.jalrazo.magnifyingglass.rating;

import util.AppPreferences;
import utils.ErrorReporter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.base.BaseDialog;

/**
 * Asks the user to rate the app. Each showing is counted and timed for MainPresenter's rules; OK
 * is stored, so the dialog never shows again, and opens the app's store page.
 */
public class RatingDialog extends BaseDialog {

    public RatingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_rating);
        findViewById(R.id.rating_ok).setOnClickListener(view -> {
            AppPreferences.getInstance().setRatingOkClicked(true);
            openStorePage();
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setRatingDialogShowCount(preferences.getRatingDialogShowCount() + 1);
        preferences.setRatingDialogShowTime(System.currentTimeMillis());
    }

    private void openStorePage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
