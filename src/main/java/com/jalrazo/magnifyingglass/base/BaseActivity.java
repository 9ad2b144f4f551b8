/*
 * Base class for the app's screens. It forces portrait, turns on edge-to-edge drawing and colors
 * the area behind the system bars. After every setContentView it pads the layout's root so content
 * clears the status bar, navigation bar and display cutout. Subclasses change the bar color and
 * icon contrast by overriding getStatusBarColor and isLightStatusBar, which onCreate reads once.
 */
package com.jalrazo.magnifyingglass.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.jalrazo.magnifyingglass.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Works on the first child of android.R.id.content, which is the root of the inflated layout,
     * and does nothing if no layout has been set yet.
     */
    private void applyWindowInsets() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View root = content.getChildAt(0);
        // The layout's own padding is captured once, so each insets pass adds to the original
        // values instead of to padding left by an earlier pass; for example, 16px left padding
        // with a 24px cutout always gives 40px.
        final int paddingLeft = root.getPaddingLeft();
        final int paddingTop = root.getPaddingTop();
        final int paddingRight = root.getPaddingRight();
        final int paddingBottom = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets systemBarsAndCutout = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() |
                    WindowInsetsCompat.Type.displayCutout());
            v.setPadding(paddingLeft + systemBarsAndCutout.left,
                    paddingTop + systemBarsAndCutout.top,
                    paddingRight + systemBarsAndCutout.right,
                    paddingBottom + systemBarsAndCutout.bottom);
            // Insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Triggers an insets pass now, so the new listener runs without waiting for the next
        // system insets change.
        ViewCompat.requestApplyInsets(root);
    }

    protected int getStatusBarColor() {
        return getColor(R.color.black);
    }

    protected boolean isLightStatusBar() {
        return false;
    }

    /**
     * With edge-to-edge, content is drawn behind the bars, so the visible bar color is the decor
     * view's background showing through; lightMode true selects dark icons for a light background.
     */
    protected final void applySystemBars(int barColor, boolean lightMode) {
        getWindow().getDecorView().setBackgroundColor(barColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the system may draw a contrast scrim over the bars; turning it off lets
            // the decor background show exactly as set.
            getWindow().setStatusBarContrastEnforced(false);
            getWindow().setNavigationBarContrastEnforced(false);
        }

        WindowInsetsControllerCompat systemBarsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        systemBarsController.setAppearanceLightStatusBars(lightMode);
        systemBarsController.setAppearanceLightNavigationBars(lightMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested here and again in onConfigurationChanged whenever another
        // orientation is reported.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate through the overridable hooks, so a subclass's
        // getStatusBarColor must not rely on fields the subclass sets later in its own onCreate.
        applySystemBars(getStatusBarColor(), isLightStatusBar());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload re-applies insets because every new content view brings a new root view to
        // pad.
        super.setContentView(layoutResID);
        applyWindowInsets();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyWindowInsets();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyWindowInsets();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
