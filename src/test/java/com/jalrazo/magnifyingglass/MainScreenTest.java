/*
 * Exercises the camera screen end to end: camera permission handling, the zoom slider, the torch,
 * freezing the preview, camera facing, capture into the MediaStore, the rating dialog's schedule,
 * and the Pro and close buttons. Each test launches through AppTest.startMain and reads results
 * from views, the CameraView, toasts, dialogs and the intents the app started. AppPreferences
 * values written during one startMain carry over to the next within a test. The zoom, facing and
 * rating tests depend on that, and the rating tests also rewrite the stored show time to simulate
 * a day passing.
 */
package com.jalrazo.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrazo.magnifyingglass.common.PermissionManager;
import com.jalrazo.magnifyingglass.main.MainActivity;
import com.jalrazo.magnifyingglass.main.view.TakingPictureDialog;
import com.jalrazo.magnifyingglass.preview.PreviewActivity;
import com.jalrazo.magnifyingglass.preview.bean.Picture;
import com.jalrazo.magnifyingglass.pro.ProActivity;
import com.jalrazo.magnifyingglass.rating.RatingDialog;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;

import storage.FileNames;
import storage.PictureFolder;
import util.AppPreferences;

public class MainScreenTest extends AppTest {
    /**
     * One day in milliseconds plus one. Moving the rating show time back by this much puts it
     * strictly more than 24 h in the past, so a test never lands exactly on the day boundary.
     */
    private static final long DAY = 24 * 60 * 60 * 1000 + 1;

    private static CameraView camera(MainActivity main) {
        return main.findViewById(R.id.camera);
    }

    private static int icon(MainActivity main, int id) {
        // Resource id that the image view's drawable was created from, so icons can be compared
        // against R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aQuickDenialShowsTheSettingsDialogAndAGrantOpensTheCamera() {
        // Started without the camera grant, the main screen asks the system for it with
        // PermissionManager's camera request code.
        ActivityController<MainActivity> controller = startMain(false);
        MainActivity main = controller.get();
        assertEquals(PermissionManager.REQUEST_CODE_CAMERA, shadowOf(main).getLastRequestedPermission().requestCode);
        // A denial given at once, with no clock advance, shows the dialog that leads to settings.
        // Its positive button closes it and opens this app's details page, addressed by a package:
        // URI.
        answerPermission(main, PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        // Granting in settings and coming back, modelled by pause then resume, must open the
        // camera without recreating the activity.
        assertFalse(camera(main).isOpened());
        shadowOf(app).grantPermissions(CAMERA);
        controller.pause().resume();
        assertTrue(camera(main).isOpened());
    }

    @Test
    public void aSlowDenialAsksTheSystemAgain() {
        MainActivity main = startMain(false).get();
        // Two seconds pass before the denial, so the app asks the system again instead of showing
        // the settings dialog.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        answerPermission(main, PackageManager.PERMISSION_DENIED);
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(started(REQUEST_PERMISSIONS));
    }

    @Test
    public void draggingTheSliderZoomsAndTheZoomIsRestoredOnTheNextStart() {
        MainActivity main = startMain(true).get();
        View bar = main.findViewById(R.id.zoom_seek);
        // Touch at the bar's last pixel, vertically centred, so the down/up pair selects the top
        // end. Here that gives progress 9, camera zoom 0.9 and the label '10x'.
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(0.9f, camera(main).getZoom(), 0.001f);
        assertEquals("10x", ((TextView) main.findViewById(R.id.zoom_label)).getText().toString());

        // A fresh start must restore both the camera zoom and the slider position from what the
        // drag stored.
        MainActivity next = startMain(true).get();
        assertEquals(0.9f, camera(next).getZoom(), 0.001f);
        assertEquals(9, ((SeekBar) next.findViewById(R.id.zoom_seek)).getProgress());
    }

    @Test
    public void theFlashlightButtonTogglesTheTorch() {
        MainActivity main = startMain(true).get();
        // Each click flips the flash between TORCH and OFF and swaps the icon to match.
        click(main, R.id.flash);
        assertEquals(Flash.TORCH, camera(main).getFlash());
        assertEquals(R.drawable.ic_main_flash_on, icon(main, R.id.flash));
        click(main, R.id.flash);
        assertEquals(Flash.OFF, camera(main).getFlash());
        assertEquals(R.drawable.ic_main_flash_off, icon(main, R.id.flash));
    }

    @Test
    public void playPauseFreezesThePreviewAndNoPictureIsTakenWhileFrozen() {
        MainActivity main = startMain(true).get();
        // Freezing toasts, closes the camera and switches to the disabled capture icon. A capture
        // click while frozen only toasts and starts no picture, and unfreezing reopens the camera
        // and restores the icon.
        click(main, R.id.play_pause_view);
        assertEquals(main.getString(R.string.main_frozen), ShadowToast.getTextOfLatestToast());
        assertFalse(camera(main).isOpened());
        assertEquals(R.drawable.ic_main_capture_disable, icon(main, R.id.capture));
        click(main, R.id.capture);
        assertEquals(main.getString(R.string.main_can_not_take_picture_in_paused_mode), ShadowToast.getTextOfLatestToast());
        assertFalse(camera(main).isTakingPicture());
        click(main, R.id.play_pause_view);
        assertTrue(camera(main).isOpened());
        assertEquals(R.drawable.ic_main_capture_row, icon(main, R.id.capture));
    }

    @Test
    public void reverseSwitchesTheCameraButNotWhileAPictureIsTaken() {
        MainActivity main = startMain(true).get();
        // Switching to the front camera is stored, since the next start also opens FRONT.
        click(main, R.id.reverse_view);
        assertEquals(Facing.FRONT, camera(main).getFacing());
        assertEquals(Facing.FRONT, camera(startMain(true).get()).getFacing());

        // No idle between the clicks, so the capture is still in progress when reverse is tapped.
        // That tap is ignored: facing stays FRONT and the stored facing value remains 2.
        main.findViewById(R.id.capture).performClick();
        main.findViewById(R.id.reverse_view).performClick();
        assertEquals(Facing.FRONT, camera(main).getFacing());
        assertEquals(2, AppPreferences.getInstance().getFacing());
    }

    @Test
    public void takingAPictureSavesItToTheMediaStoreAndOpensThePreview() throws Exception {
        MainActivity main = startMain(true).get();
        // With no idle yet, the TakingPictureDialog shows while the capture is pending, and
        // running the looper dismisses it.
        main.findViewById(R.id.capture).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TakingPictureDialog && dialog.isShowing());
        idle();
        assertFalse(dialog.isShowing());

        Intent preview = started(null);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries a Picture whose URI is the new MediaStore row. That row's
        // _data path appears in the saved toast, its relative_path equals PictureFolder's, and its
        // content is non-empty.
        Uri uri = Uri.parse(((Picture) preview.getSerializableExtra("PICTURE")).getUri());
        try (Cursor row = app.getContentResolver().query(uri, new String[]{"_data", "relative_path"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(main.getString(R.string.common_save_successfully, row.getString(0)), ShadowToast.getTextOfLatestToast());
            assertEquals(PictureFolder.relativePath, row.getString(1));
        }
        assertTrue(app.getContentResolver().openInputStream(uri).readAllBytes().length > 0);
    }

    @Test
    public void aPictureOfAnExistingNameOverwritesItsEntry() throws Exception {
        MainActivity main = startMain(true).get();
        // File names change each second: the capture below takes the name made here.
        while (System.currentTimeMillis() % 1000 > 50) {
            Thread.sleep(5);
        }
        // Inserts a one-byte image under the name the capture will compute, in the same folder.
        ContentValues values = new ContentValues();
        values.put("_display_name", FileNames.fileName());
        values.put("relative_path", PictureFolder.relativePath);
        Uri existing = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(existing)) {
            out.write(1);
        }
        // A capture with the same name reuses that row: the preview gets the same URI, the content
        // grows past one byte, and the store still holds a single image.
        click(main, R.id.capture);
        Picture picture = (Picture) started(null).getSerializableExtra("PICTURE");
        assertEquals(existing.toString(), picture.getUri());
        assertTrue(app.getContentResolver().openInputStream(existing).readAllBytes().length > 1);
        try (Cursor all = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
    }

    @Test
    public void theRatingDialogShowsOnTheSecondStartAndOkOpensTheStorePageForGood() {
        // No rating dialog on the first start; the second start shows one.
        startMain(true);
        assertNull(ShadowDialog.getLatestDialog());
        startMain(true);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        // OK opens the store listing by its market URI. Even after the show time is moved back a
        // day, the next start shows no new dialog, so OK stops the prompt permanently.
        rating.findViewById(R.id.rating_ok).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), started(Intent.ACTION_VIEW).getData());
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis() - DAY);
        startMain(true);
        assertSame(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRatingDialogShowsAtMostTwiceADayApart() {
        startMain(true);
        startMain(true);
        Dialog first = ShadowDialog.getLatestDialog();
        // A third start on the same day shows nothing new: the latest dialog is still the first.
        startMain(true);
        assertSame(first, ShadowDialog.getLatestDialog());
        // Moving the show time back more than a day lets a second, distinct dialog appear. After
        // another such shift none does, so the dialog shows at most twice.
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis() - DAY);
        startMain(true);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof RatingDialog && second != first);
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis() - DAY);
        startMain(true);
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theProButtonOpensTheProPageAndCloseFinishesTheScreen() {
        MainActivity main = startMain(true).get();
        // The Pro button starts ProActivity, and the close button finishes the main screen.
        click(main, R.id.pro_view);
        assertEquals(ProActivity.class.getName(), started(null).getComponent().getClassName());
        click(main, R.id.close);
        assertTrue(main.isFinishing());
    }
}
