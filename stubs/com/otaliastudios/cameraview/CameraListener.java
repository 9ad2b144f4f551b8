/*
 * Stand-in for the camera library's (com.otaliastudios.cameraview) CameraListener; see CameraView.
 */
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onPictureTaken(PictureResult result) {
    }

    public void onCameraError(CameraException exception) {
    }
}
