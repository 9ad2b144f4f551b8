/*
 * Stand-in for the camera library's (com.otaliastudios.cameraview) CameraView. A camera is a
 * device, so this view opens no camera: it opens only while the CAMERA permission is granted (as
 * the real one does when told not to ask), follows its LifecycleOwner (open on resume, close on
 * pause), keeps flash, facing and zoom, shows a frame it draws as the preview, and takePicture()
 * hands the listeners a JPEG of that frame, later, on the main thread.
 */
package com.otaliastudios.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Flash flash = Flash.OFF;
    private Facing facing = Facing.BACK;
    private float zoom;
    private boolean opened;
    private boolean takingPicture;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setRequestPermissions(boolean requestPermissions) {
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                open();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                close();
            }
        });
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void open() {
        opened = getContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        invalidate();
    }

    public void close() {
        opened = false;
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isTakingPicture() {
        return takingPicture;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        invalidate();
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Zoom runs from 0 (no zoom) to 1 (the most), as in the real library.
     */
    public void setZoom(float zoom) {
        this.zoom = Math.max(0f, Math.min(1f, zoom));
        invalidate();
    }

    public void takePicture() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!opened) {
            handler.post(() -> {
                for (CameraListener listener : listeners) {
                    listener.onCameraError(new CameraException(new IllegalStateException("The camera is not open")));
                }
            });
            return;
        }
        takingPicture = true;
        handler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            drawFrame(new Canvas(bitmap), 640, 480);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            takingPicture = false;
            for (CameraListener listener : listeners) {
                listener.onPictureTaken(new PictureResult(jpeg.toByteArray()));
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (opened) {
            drawFrame(canvas, getWidth(), getHeight());
        } else {
            canvas.drawColor(Color.BLACK);
        }
    }

    /**
     * The frame: a lit (torch) or plain background per camera, and a checkerboard whose squares
     * grow with the zoom.
     */
    private void drawFrame(Canvas canvas, int width, int height) {
        boolean torch = flash == Flash.TORCH;
        canvas.drawColor(facing == Facing.BACK ? (torch ? 0xFFE0E0C0 : 0xFF808080) : (torch ? 0xFFC0C0E0 : 0xFF405080));
        paint.setColor(torch ? 0xFF404040 : 0xFF202020);
        float size = 40f * (1 + 9 * zoom);
        for (int row = 0; row * size < height; row++) {
            for (int column = row % 2; column * size < width; column += 2) {
                canvas.drawRect(column * size, row * size, (column + 1) * size, (row + 1) * size, paint);
            }
        }
    }
}
