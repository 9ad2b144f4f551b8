/*
 * Checks the preview opened after a capture: that the saved image is displayed, and that touch
 * gestures change PreviewView's image matrix. It also covers the hint, the back button, and the
 * More dialog with its delete and dismiss paths. capture runs the whole path from the main screen
 * to a loaded bitmap. The other helpers read the picture URI from the preview's intent, look up
 * its row through the content resolver, build multi-pointer MotionEvents, and copy the matrix
 * values for comparison.
 */
package com.jalrazo.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.jalrazo.magnifyingglass.main.MainActivity;
import com.jalrazo.magnifyingglass.preview.MoreDialog;
import com.jalrazo.magnifyingglass.preview.PreviewActivity;
import com.jalrazo.magnifyingglass.preview.bean.Picture;
import com.jalrazo.magnifyingglass.preview.view.PreviewView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PreviewTest extends AppTest {

    /**
     * Takes a picture on the main screen and opens the preview that the app then starts.
     */
    private PreviewActivity capture() throws InterruptedException {
        MainActivity main = startMain(true).get();
        click(main, R.id.capture);
        PreviewActivity preview = follow(PreviewActivity.class).get();
        PreviewView view = preview.findViewById(R.id.preview_view);
        // Glide decodes on its own threads and sets the picture on the main thread.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            idle();
        }
        // Returns whether or not the bitmap arrived within the 500 tries of 10 ms (about 5 s).
        // thePreviewShowsTheCapturedPicture asserts that it did.
        return preview;
    }

    private static Uri uri(Activity preview) {
        // The Picture extra put on the preview's intent holds the saved image's URI as a string.
        return Uri.parse(((Picture) preview.getIntent().getSerializableExtra("PICTURE")).getUri());
    }

    private boolean stored(Uri uri) {
        // True while the resolver still has a row for the URI.
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            return row.moveToFirst();
        }
    }

    private static MotionEvent touch(int action, float... xy) {
        // xy holds one x,y pair per pointer, so integer division drops a trailing odd value.
        // Pointer ids follow pair order: 0, 1, …
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time 0, then the pointer arrays, meta and button state 0, x and y
        // precision 1, and device id, edge flags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(View view) {
        float[] values = new float[9];
        // Copies the image matrix into nine values. The tests read MSCALE_X, MSKEW_X, MTRANS_X and
        // MTRANS_Y from them.
        new Matrix(((PreviewView) view).getImageMatrix()).getValues(values);
        return values;
    }

    @Test
    public void thePreviewShowsTheCapturedPicture() throws Exception {
        PreviewActivity preview = capture();
        assertTrue(((PreviewView) preview.findViewById(R.id.preview_view)).getDrawable() instanceof BitmapDrawable);
        assertTrue(stored(uri(preview)));
    }

    @Test
    public void oneFingerPansAndTwoPinchZoomAndRotate() throws Exception {
        View view = capture().findViewById(R.id.preview_view);
        float[] before = values(view);
        // A second finger landing within 10 px does not start a pinch.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second pointer lands at 105,100, 5 px from the first, so no pinch starts and the
        // wide move after it leaves the scale as it was.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 105, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(before[Matrix.MSCALE_X], values(view)[Matrix.MSCALE_X], 0.01f);

        // One finger moving from 100,100 to 150,130 translates the matrix by exactly 50 and 30.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 130));
        float[] panned = values(view);
        assertEquals(before[Matrix.MTRANS_X] + 50, panned[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 30, panned[Matrix.MTRANS_Y], 0.01f);

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Fingers start 100 px apart and move to 200 px apart, so the scale doubles. Moving the
        // second finger to 100,200 brings the spacing back to 100 px and turns the line between
        // the fingers from 0° to 90°. The matrix is then the panned scale rotated a quarter turn:
        // MSCALE_X near 0 and |MSKEW_X| equal to the panned MSCALE_X.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        assertEquals(2 * panned[Matrix.MSCALE_X], values(view)[Matrix.MSCALE_X], 0.01f);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        float[] rotated = values(view);
        assertEquals(0, rotated[Matrix.MSCALE_X], 0.01f);
        assertEquals(panned[Matrix.MSCALE_X], Math.abs(rotated[Matrix.MSKEW_X]), 0.01f);
    }

    @Test
    public void theHintShowsUntilThePictureIsFirstTouched() throws Exception {
        PreviewActivity preview = capture();
        // The hint is visible on a first preview, and a single down event hides it. A later
        // capture opens a new preview where the hint stays hidden, so the first touch is
        // remembered.
        View hint = preview.findViewById(R.id.preview_iv_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        preview.findViewById(R.id.preview_view).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, capture().findViewById(R.id.preview_iv_hint).getVisibility());
    }

    @Test
    public void backClosesThePreview() throws Exception {
        PreviewActivity preview = capture();
        click(preview, R.id.preview_iv_back);
        assertTrue(preview.isFinishing());
    }

    /**
     * More, then Delete: the system's delete request is launched; returns it and the request.
     */
    private Intent delete(PreviewActivity preview) {
        // More, then its first option, closes the dialog and launches the system delete request.
        // Its clip data must carry the picture's URI.
        click(preview, R.id.preview_iv_more);
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof MoreDialog && more.isShowing());
        more.findViewById(R.id.dialog_more_tv_first_option).performClick();
        assertFalse(more.isShowing());
        Intent request = started("create_delete_request");
        assertEquals(uri(preview), request.getClipData().getItemAt(0).getUri());
        return request;
    }

    @Test
    public void aConfirmedDeleteClosesThePreviewAndRemovesThePicture() throws Exception {
        PreviewActivity preview = capture();
        Intent request = delete(preview);
        // The system deletes the picture once the user confirms, then answers RESULT_OK.
        app.getContentResolver().delete(uri(preview), null, null);
        // On RESULT_OK from the delete request, the preview finishes.
        shadowOf(preview).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        assertTrue(preview.isFinishing());
        assertFalse(stored(uri(preview)));
    }

    @Test
    public void aCancelledDeleteLeavesThePreviewOpen() throws Exception {
        PreviewActivity preview = capture();
        // A cancelled request leaves the preview open and the picture stored.
        shadowOf(preview).receiveResult(delete(preview), Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(preview.isFinishing());
        assertTrue(stored(uri(preview)));
    }

    @Test
    public void theSecondOptionAndTheBackdropOnlyCloseTheDialog() throws Exception {
        PreviewActivity preview = capture();
        // Both the second option and the dialog's root view dismiss it, without finishing the
        // preview or removing the picture.
        for (int option : new int[]{R.id.dialog_more_tv_second_option, R.id.dialog_more_rl_root}) {
            click(preview, R.id.preview_iv_more);
            Dialog more = ShadowDialog.getLatestDialog();
            more.findViewById(option).performClick();
            assertFalse(more.isShowing());
        }
        assertFalse(preview.isFinishing());
        assertTrue(stored(uri(preview)));
    }
}
