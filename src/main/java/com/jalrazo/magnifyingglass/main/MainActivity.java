/*
 * Camera magnifier screen that implements MainView. It binds the camera preview, zoom slider and
 * flash and capture buttons. It forwards clicks, seek changes, picture results, camera errors,
 * resume and billing refresh events to a MainPresenter, which calls back into the view methods
 * here. Camera permission is handled by PermissionManager, which receives the permission results.
 * Ads run as a chain in one container: the top unit is tried first and replaced by the bottom unit
 * if it fails.
 */
package com.jalrazo.magnifyingglass.main;

import ads.AdGate;
import billing.BillingRefreshEvent;
import bus.EventBusHelper;
import presenter.MainPresenter;
import mainview.MainView;
import utils.ErrorReporter;
import util.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.base.BaseActivity;
import com.jalrazo.magnifyingglass.common.PermissionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements MainView {
    /**
     * Created in startPresenter during onCreate; onResume and all the listeners assume it is
     * already set.
     */
    private MainPresenter presenter;

    private ImageView closeButton;
    private ImageView flashButton;
    private ImageView captureButton;
    private TextView zoomLabel;
    private CameraView cameraView;
    private IndicatorSeekBar zoomSeekBar;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in startPresenter, so the event bus stops holding this activity
        // once it is destroyed.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager's camera state only moves forward when results are passed in here.
        PermissionManager.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenter.requestCameraPermission();
    }

    private void initialize() {
        bindViews();
        startPresenter();
    }

    private void startPresenter() {
        presenter = new MainPresenter(this);
        presenter.start();
        // Registered only after the presenter exists, because the event handler calls into it.
        EventBusHelper.register(this);
    }

    private void bindViews() {
        setContentView(R.layout.main_activity);
        // The mask and bottom views share one listener; the presenter tells them apart by view ID.
        findViewById(R.id.mask).setOnClickListener(clickListener);
        findViewById(R.id.zoom_mask).setOnClickListener(clickListener);
        findViewById(R.id.bottom).setOnClickListener(clickListener);
        findViewById(R.id.play_pause_view).setOnClickListener(clickListener);
        findViewById(R.id.pro_view).setOnClickListener(clickListener);
        findViewById(R.id.reverse_view).setOnClickListener(clickListener);

        cameraView = findViewById(R.id.camera);
        // The camera view is told not to request permissions itself, so all requests go through
        // PermissionManager.
        cameraView.setRequestPermissions(false);
        // Binding to this activity lets the camera library open and close the camera with the
        // activity's lifecycle.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(cameraListener);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(clickListener);

        zoomLabel = findViewById(R.id.zoom_label);
        // The label shows slider progress plus one, so position 0 reads as level 1, the same rule
        // updateZoom uses.
        zoomLabel.setText(String.format(getString(R.string.main_zoom_level), 1));

        zoomSeekBar = findViewById(R.id.zoom_seek);
        zoomSeekBar.setOnSeekChangeListener(seekListener);

        TextView zoomMax = findViewById(R.id.zoom_max);
        // Fixed at 10; with the label rule of progress plus one, that matches slider position 9,
        // which setZoomLevel turns into zoom 0.9.
        zoomMax.setText(String.format(getString(R.string.main_zoom_level), 10));

        flashButton = findViewById(R.id.flash);
        flashButton.setOnClickListener(clickListener);

        captureButton = findViewById(R.id.capture);
        captureButton.setOnClickListener(clickListener);

        adContainer = findViewById(R.id.ads_container);
    }

    private void loadTopAd() {
        // Removes any earlier ad view so repeated loads don't stack banners.
        adContainer.removeAllViews();

        // Converts the screen width from pixels to density-independent units for the ad size; for
        // example, 1080 px at density 2.625 gives 411.
        int adWidth = (int) (ScreenUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000006");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On failure the top banner is replaced by the bottom one, which has no failure
                // handler, so the chain stops there.
                loadBottomAd();
            }

            @Override
            public void onAdLoaded() {
                // AdGate is checked when the ad loads, so a loaded ad can still stay hidden.
                if (!AdGate.isAllowed()) {
                    return;
                }

                adContainer.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The view is added before it has loaded; the container keeps its current visibility until
        // onAdLoaded changes it.
        adContainer.addView(adView);
    }

    private void loadBottomAd() {
        adContainer.removeAllViews();

        int adWidth = (int) (ScreenUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000007");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!AdGate.isAllowed()) {
                    return;
                }

                adContainer.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adContainer.addView(adView);
    }

    private void showCaptureIcon() {
        captureButton.setImageResource(R.drawable.ic_main_capture_row);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void turnOffFlashlight() {
        flashButton.setImageResource(R.drawable.ic_main_flash_off);
        cameraView.setFlash(Flash.OFF);
    }

    @Override
    public boolean isReadyToCapture() {
        return cameraView.isOpened();
    }

    @Override
    public void notifyCaptureStarted() {
        cameraView.takePicture();
    }

    @Override
    public void setZoomLevel(int progress) {
        // Slider progress maps linearly to zoom in steps of 0.1, so progress 5 gives 0.5.
        // updateZoom then syncs the label and slider, which matters when the call comes from the
        // presenter rather than from the slider.
        cameraView.setZoom(progress * 0.1f);
        updateZoom(progress);
    }

    @Override
    public void setCloseVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    @Override
    public void turnOnFlashlight() {
        flashButton.setImageResource(R.drawable.ic_main_flash_on);
        // TORCH keeps the light on while the preview runs, not only at capture.
        cameraView.setFlash(Flash.TORCH);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void loadAds() {
        loadTopAd();
    }

    @Override
    public void setRightToLeft(boolean rightToLeft) {
        zoomSeekBar.setR2L(rightToLeft);
    }

    @Override
    public void unfreezePreview() {
        // The capture icon is restored whenever the camera opens; freezePreview swaps in the disabled
        // icon.
        showCaptureIcon();
        cameraView.open();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillingRefreshFinishEvent(BillingRefreshEvent event) {
        presenter.onBillingRefreshed();
    }

    @Override
    public void setFacing(Facing facing) {
        cameraView.setFacing(facing);
    }

    @Override
    public boolean isCapturing() {
        // Any exception from the camera view is reported and treated as not capturing.
        try {
            return cameraView.isTakingPicture();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    public void updateZoom(int progress) {
        zoomLabel.setText(String.format(getString(R.string.main_zoom_level), progress + 1));
        zoomSeekBar.setProgress(progress);
    }

    /**
     * Field initializers run before onCreate, so these listeners exist by the time bindViews
     * attaches them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onViewClick(v.getId());
        }
    };

    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void onPictureTaken(@NonNull PictureResult result) {
            presenter.onPictureTaken(result);
            // Resets the icon after each picture so the button shows as ready again.
            showCaptureIcon();
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            presenter.onCameraError(exception);
        }
    };

    private OnSeekChangeListener seekListener = new OnSeekChangeListener() {

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            // Only in-progress seek changes reach the presenter; the other two callbacks are left
            // empty.
            presenter.onZoomChanged(seekParams);
        }
    };

    @Override
    public void freezePreview() {
        captureButton.setImageResource(R.drawable.ic_main_capture_disable);
        cameraView.close();
    }

    @Override
    public void onProStatusChanged() {
        // Hiding leaves the loaded ad view in the container; only the next loadAds call removes
        // it.
        adContainer.setVisibility(View.GONE);
    }
}
