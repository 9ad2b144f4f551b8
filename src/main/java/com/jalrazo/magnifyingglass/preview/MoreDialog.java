/*
 * Presents the options dialog for one picture and hands every tap to a MorePresenter. That
 * presenter receives the activity, this dialog as its Dismissible, the picture and the result
 * launcher. The constructor stores those values, then inflates the views and wires the shared
 * listener, then builds the presenter. The presenter therefore exists before the dialog can be
 * shown and clicked.
 */
package com.jalrazo.magnifyingglass.preview;

import previewview.Dismissible;

import previewpresenter.MorePresenter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.base.BaseDialog;
import com.jalrazo.magnifyingglass.preview.bean.Picture;

public class MoreDialog extends BaseDialog implements Dismissible {

    private RelativeLayout rootLayout;
    private TextView firstOption;
    private TextView secondOption;
    private MorePresenter presenter;

    private Picture picture;
    private ActivityResultLauncher<IntentSenderRequest> launcher;

    /**
     * One listener serves the backdrop and both options, and the presenter tells them apart by
     * view ID. Taps on the root layout reach the presenter as well.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.onOptionClick(view.getId());
        }
    };
    private Activity activity;

    public MoreDialog(Activity activity, Picture picture, ActivityResultLauncher<IntentSenderRequest> launcher) {
        super(activity);
        this.activity = activity;
        this.picture = picture;
        this.launcher = launcher;
        initialize();
    }

    private void initialize() {
        initViews();
        createPresenter();
    }

    private void createPresenter() {
        presenter = new MorePresenter(activity, this, picture, launcher);
    }

    private void initViews() {
        setContentView(R.layout.dialog_more);
        rootLayout = findViewById(R.id.dialog_more_rl_root);
        rootLayout.setOnClickListener(clickListener);
        firstOption = findViewById(R.id.dialog_more_tv_first_option);
        firstOption.setOnClickListener(clickListener);
        secondOption = findViewById(R.id.dialog_more_tv_second_option);
        secondOption.setOnClickListener(clickListener);
    }

    @Override
    public void dismissDialog() {
        // The isShowing check lets the presenter call this at any time; on a dialog that is not
        // showing it does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
