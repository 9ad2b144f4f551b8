/*
 * Startup screen that inflates its layout and hands control to a LauncherPresenter, passing this
 * activity as the LauncherView. It overrides the base class hooks to color the bars with the
 * primary color and use dark bar icons.
 */
package com.jalrazo.magnifyingglass.launcher;

import launcherview.LauncherView;
import launcherpresenter.LauncherPresenter;

import android.os.Bundle;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.base.BaseActivity;

public class LauncherActivity extends BaseActivity implements LauncherView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
    }

    private void initialize() {
        setupContentView();
        // The presenter is created and started only after the layout and its insets are in place.
        startPresenter();
    }

    private void startPresenter() {
        LauncherPresenter presenter = new LauncherPresenter(this);
        presenter.start();
    }

    private void setupContentView() {
        setContentView(R.layout.launcher_activity);
    }

    @Override
    protected int getStatusBarColor() {
        return getColor(R.color.primary);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }
}
