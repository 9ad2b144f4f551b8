/*
 * An ImageView that fits its drawable once at first layout, then lets the user drag it with one
 * finger or scale and rotate it with two. Each gesture starts by copying the current image matrix
 * into baseMatrix. Every move rebuilds currentMatrix from that copy plus the offset, spacing ratio
 * or angle change since the gesture began, so errors do not accumulate within a gesture. touchMode
 * records the active gesture, and a registered listener hears about each first-finger touch.
 */
package com.jalrazo.magnifyingglass.preview.view;

import util.ScreenUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PreviewView extends AppCompatImageView {

    private TouchMode touchMode;

    private Matrix baseMatrix;
    private Matrix currentMatrix;

    private PointF startPoint;
    private PointF midPoint;

    /**
     * startDistance and startAngle are measured when the second finger lands. rotationDelta is the
     * angle change since then, in degrees.
     */
    private float startDistance;
    private float startAngle;
    private float rotationDelta;

    /**
     * This is set on the first layout that has a drawable, so the fit runs once and later layouts
     * keep the user's transform.
     */
    private boolean laidOut;

    private OnTouchDownListener touchListener;

    public PreviewView(Context context) {
        super(context);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Determine the space between the first two fingers
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void init() {
        touchMode = TouchMode.NONE;
        baseMatrix = new Matrix();
        currentMatrix = new Matrix();
        startPoint = new PointF();
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    public static PointF midPoint(MotionEvent event) {
        float x = (event.getX(1) + event.getX(0)) / 2;
        float y = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(x, y);
    }

    /**
     * Gives the direction from pointer 1 to pointer 0 in degrees, via atan2, in the range -180 to
     * 180. Only differences between two calls are used.
     */
    private float angleBetween(MotionEvent event) {
        double dx = (event.getX(0) - event.getX(1));
        double dy = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }

    @Override
    protected void onLayout(boolean changed, int initialLeft, int initialTop, int initialRight, int initialBottom) {
        if (getDrawable() == null || laidOut)
            return;

        laidOut = true;

        float originalWidth = getDrawable().getBounds().width();
        float originalHeight = getDrawable().getBounds().height();

        Rect frame = new Rect(initialLeft, initialTop, initialRight, initialBottom);
        float viewWidth = frame.width();
        float viewHeight = frame.height();

        // The status bar offset and the 44 dp top bar are subtracted from the height, so the
        // picture is centred in the area left below them.
        float statusBarHeight = ScreenUtils.dpToPx(0);
        float topBarHeight = ScreenUtils.dpToPx(44);
        viewHeight = viewHeight - statusBarHeight - topBarHeight;

        float scale;

        baseMatrix.set(getImageMatrix());

        // Pictures larger than the area shrink to fit while keeping their aspect ratio, and
        // smaller ones stay at scale 1. Example: 2000x1500 into 1080x1680 gives scale = min(0.54,
        // 1.12) = 0.54, dx = 0 and dy = (1680 - 810) / 2 = 435.
        if (originalWidth > viewWidth || originalHeight > viewHeight)
            scale = Math.min(viewWidth / originalWidth, viewHeight / originalHeight);
        else
            scale = 1.0f;

        // Adding 0.5 before the int cast rounds each centring offset to whole pixels.
        float dx = (int) (((viewWidth - (scale * originalWidth)) * 0.5f) + 0.5f);
        float dy = (int) (((viewHeight - (scale * originalHeight)) * 0.5f) + 0.5f);

        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate(dx, dy + statusBarHeight);
        currentMatrix.set(baseMatrix);
        setImageMatrix(currentMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                touchMode = TouchMode.DRAG;
                // This snapshots the matrix as it stands now; drag offsets are applied to this
                // copy, measured from startPoint.
                baseMatrix.set(getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                postInvalidate();
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startAngle = angleBetween(event);
                startDistance = spacing(event);
                // Fingers 10 px apart or closer are too near for a stable ratio, so the zoom, its
                // anchor and snapshot start only beyond that distance.
                if (startDistance > 10f) {
                    touchMode = TouchMode.ZOOM;
                    midPoint = midPoint(event);
                    baseMatrix.set(getImageMatrix());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and moving the remaining finger does
                // nothing until a new ACTION_DOWN.
                touchMode = TouchMode.NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TouchMode.DRAG) {
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    currentMatrix.set(baseMatrix);
                    currentMatrix.postTranslate(dx, dy);
                } else if (touchMode == TouchMode.ZOOM) {
                    rotationDelta = angleBetween(event) - startAngle;
                    float distance = spacing(event);
                    if (distance > 10f) {
                        // This is the ratio of current to starting spacing: 200 px growing to 300
                        // px gives 1.5. Scale and rotation both pivot on the midpoint taken when
                        // the second finger landed.
                        float scale = distance / startDistance;
                        currentMatrix.set(baseMatrix);
                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        currentMatrix.postRotate(rotationDelta, midPoint.x, midPoint.y);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                touchMode = TouchMode.NONE;
                break;
        }

        // The matrix is applied after every event, including up and cancel, when currentMatrix is
        // unchanged.
        setImageMatrix(currentMatrix);

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setListener(OnTouchDownListener listener) {
        this.touchListener = listener;
    }

    public enum TouchMode {
        NONE,
        DRAG,
        ZOOM
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }
}
