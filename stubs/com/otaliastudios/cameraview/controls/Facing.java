/*
 * Stand-in for the camera library's (com.otaliastudios.cameraview) Facing control; see CameraView.
 */
package com.otaliastudios.cameraview.controls;

public enum Facing {
    BACK,
    FRONT
}
