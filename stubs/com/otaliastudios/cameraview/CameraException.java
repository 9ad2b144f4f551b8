/*
 * Stand-in for the camera library's (com.otaliastudios.cameraview) CameraException; see CameraView.
 */
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    public CameraException(Throwable cause) {
        super(cause);
    }
}
