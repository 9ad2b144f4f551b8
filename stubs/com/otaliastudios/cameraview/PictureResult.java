/*
 * Stand-in for the camera library's (com.otaliastudios.cameraview) PictureResult: the JPEG bytes of
 * a picture that CameraView took.
 */
package com.otaliastudios.cameraview;

public class PictureResult {
    private final byte[] data;

    PictureResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
