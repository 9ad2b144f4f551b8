/*
 * Declares what a camera screen offers MainPresenter: preview freezing, facing, zoom, flashlight,
 * capture-state queries, layout direction, close-button visibility, pro-status refresh and ad
 * loading.
 */
package mainview;

import android.app.Activity;

import com.otaliastudios.cameraview.controls.Facing;

public interface MainView {
    void setCloseVisibility(int visibility);

    Activity getActivity();

    void finish();

    void setRightToLeft(boolean rightToLeft);

    void onProStatusChanged();

    void setFacing(Facing facing);

    void unfreezePreview();

    void freezePreview();

    void setZoomLevel(int zoomLevel);

    void turnOnFlashlight();

    void turnOffFlashlight();

    void notifyCaptureStarted();

    boolean isReadyToCapture();

    boolean isCapturing();

    void loadAds();
}
