/*
 * Stand-in for the camera library's (com.otaliastudios.cameraview) Flash control; see CameraView.
 */
package com.otaliastudios.cameraview.controls;

public enum Flash {
    OFF,
    ON,
    AUTO,
    TORCH
}
