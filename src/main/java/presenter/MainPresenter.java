/*
 * Drives a camera screen through the MainView interface, turning button clicks, zoom changes,
 * billing refreshes and capture results into view calls, stored preferences, dialogs and saved
 * images. Clicks arrive through onViewClick and go to private handlers, most of which first check
 * camera permission and only request it when it is missing. The flags flashlightOn and playing and
 * the field pictureDialog are shared state: start and restoreCameraState reset them, and the
 * toggles flip them. A capture runs in two steps: takePicture shows a progress dialog and asks the
 * view to capture, then onPictureTaken saves the image and dismisses that dialog. On API 29 and
 * later the image is written through MediaStore; on older versions it goes to a plain file.
 */
package presenter;

import ads.AdGate;

import utils.ErrorReporter;
import util.LayoutDirection;
import util.MediaScanner;
import util.AppPreferences;

import mainview.MainView;

import storage.FileNames;
import storage.PictureFolder;

import billing.ProStatus;

import consent.ConsentManager;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalrazo.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.ad.manager.AdManager;
import com.jalrazo.magnifyingglass.common.PermissionManager;
import com.jalrazo.magnifyingglass.main.view.TakingPictureDialog;
import com.jalrazo.magnifyingglass.preview.PreviewActivity;
import com.jalrazo.magnifyingglass.preview.bean.Picture;
import com.jalrazo.magnifyingglass.pro.ProActivity;
import com.jalrazo.magnifyingglass.rating.RatingDialog;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MainPresenter {
    /**
     * Mirrors the last flashlight command sent to the view; start sets it to false.
     */
    private boolean flashlightOn;
    /**
     * False while the preview is frozen; takePicture refuses to capture in that state.
     */
    private boolean playing;
    private MainView view;
    /**
     * The dialog shown during the current capture; it stays null until the first capture and keeps
     * its reference after being dismissed.
     */
    private TakingPictureDialog pictureDialog;

    /**
     * Every UI effect of the presenter goes through this view.
     */
    public MainPresenter(MainView view) {
        this.view = view;
    }

    /**
     * Reads the _data column of the first matching row, for use in the success toast. It returns
     * an empty string when there is no row or when the query throws, and it closes the cursor on
     * every path, including a rethrown Throwable.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = {"_data"};
            cursor = MagnifyingGlassApplication.getAppContext()
                    .getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor
                        .getString(cursor.getColumnIndexOrThrow("_data"));
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
            return "";
        } catch (Exception e) {
            ErrorReporter.report(e);
            if (cursor != null) {
                cursor.close();
            }
            return "";
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Hides the close view in both the pro and the non-pro case.
     */
    private void hideCloseView() {
        if (ProStatus.isPro()) {
            view.setCloseVisibility(View.GONE);
        } else {
            view.setCloseVisibility(View.GONE);
        }
    }

    private void closeScreen() {
        view.finish();
    }

    /**
     * Without camera permission this only starts the permission request and leaves the flag
     * unchanged, so the flag and the real flashlight stay in step.
     */
    private void toggleFlashlight() {
        if (!PermissionManager.hasCameraPermission(view.getActivity())) {
            PermissionManager.checkCameraPermission(view.getActivity());
        } else if (this.flashlightOn) {
            this.flashlightOn = false;
            view.turnOffFlashlight();
        } else {
            this.flashlightOn = true;
            view.turnOnFlashlight();
        }
    }

    /**
     * Freezing shows a toast, but unfreezing does not; the flag must flip together with the view
     * call, because takePicture reads it.
     */
    private void togglePlayPause() {
        if (!PermissionManager.hasCameraPermission(view.getActivity())) {
            PermissionManager.checkCameraPermission(view.getActivity());
        } else if (this.playing) {
            this.playing = false;
            view.freezePreview();
            Toast.makeText(view.getActivity(), R.string.main_frozen, Toast.LENGTH_SHORT).show();
        } else {
            this.playing = true;
            view.unfreezePreview();
        }
    }

    private void openProPage() {
        if (!PermissionManager.hasCameraPermission(view.getActivity())) {
            PermissionManager.checkCameraPermission(view.getActivity());
        } else {
            ProActivity.start(view.getActivity());
        }
    }

    /**
     * Switching is ignored while a capture is running, so the facing cannot change in the middle
     * of a shot.
     */
    private void toggleCamera() {
        if (!PermissionManager.hasCameraPermission(view.getActivity())) {
            PermissionManager.checkCameraPermission(view.getActivity());
        } else if (view.isCapturing()) {
        } else {
            // The stored value 1 means back and any other value means front, the same rule
            // restoreCameraState uses. For example, a stored 1 becomes 2 and the view turns FRONT;
            // a stored 2, or any other value, becomes 1 and the view turns BACK. The preference is
            // written before the view call.
            if (1 == AppPreferences.getInstance().getFacing()) {
                AppPreferences.getInstance().setFacing(2);
                view.setFacing(Facing.FRONT);
                return;
            }
            AppPreferences.getInstance().setFacing(1);
            view.setFacing(Facing.BACK);
        }
    }

    /**
     * The guards run in order: camera permission, storage permission, paused mode, a capture
     * already running, then view readiness. Only when all of them pass is the dialog shown and the
     * capture started.
     */
    private void takePicture() {
        if (!PermissionManager.hasCameraPermission(view.getActivity())) {
            PermissionManager.checkCameraPermission(view.getActivity());
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !PermissionManager.hasStoragePermission()) {
            PermissionManager.requestStoragePermission(view.getActivity());
        } else if (!this.playing) {
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.main_can_not_take_picture_in_paused_mode,
                    Toast.LENGTH_SHORT
            ).show();
        } else if (view.isCapturing()) {
        } else {
            // When the view is not ready, nothing happens and the user gets no message.
            if (view.isReadyToCapture()) {
                // Any earlier dialog is dismissed before it is replaced, so only one capture
                // dialog is on screen at a time.
                if (this.pictureDialog != null) {
                    this.pictureDialog.dismiss();
                }
                this.pictureDialog = new TakingPictureDialog(view.getActivity());
                this.pictureDialog.show();
                view.notifyCaptureStarted();
            }
        }
    }

    /**
     * Finds image rows with this relative path and display name and returns only their _id. The
     * result may be null, and the caller must close it.
     */
    private Cursor queryMediaByPath(String relativePath, String fileName) {
        String[] projection = {"_id"};
        String selection = "relative_path = ? AND _display_name = ?";
        String[] selectionArgs = {relativePath, fileName};
        return MagnifyingGlassApplication.getAppContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs,
                null
        );
    }

    /**
     * The dialog is offered only while the user has not pressed OK and it has been shown fewer
     * than two times.
     */
    private void showRatingIfNeeded() {
        if (!AppPreferences.getInstance().getRatingOkClicked() &&
                AppPreferences.getInstance().getRatingDialogShowCount() < 2) {
            // A negative show time means never shown. For example, an open count of 2 with a time
            // of -1 shows the dialog, and a time 25 hours old passes because 90,000,000 ms is more
            // than 86,400,000. A time of exactly 0 meets neither branch.
            int appOpenCount = AppPreferences.getInstance().getAppOpenCount();
            long ratingDialogShowTime = AppPreferences.getInstance().getRatingDialogShowTime();
            long currentTimeMillis = System.currentTimeMillis();
            // Never shown and opened at least twice, or last shown more than a day ago
            if ((appOpenCount >= 2 && ratingDialogShowTime < 0) ||
                    (ratingDialogShowTime > 0 &&
                            currentTimeMillis - ratingDialogShowTime > 24 * 60 * 60 * 1000)) {
                new RatingDialog(view.getActivity()).show();
            }
        }
    }

    /**
     * Writes the JPEG bytes to a file whose directory and name come from FileNames. On success it
     * opens the preview with the absolute path and asks MediaScanner to index the file.
     */
    private void saveToFile(PictureResult cameraViewResult) {
        String directory = FileNames.directory();
        String filename = FileNames.fileName();
        File file = new File(directory, filename);

        FileOutputStream fileOutputStream = null;
        try {
            // An old file with the same name is removed first, so the new bytes never mix with
            // stale data.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(cameraViewResult.getData());
            fileOutputStream.flush();
        } catch (Exception e) {
            // A partial file is removed, so the existence check below reads as a failure.
            ErrorReporter.report(e);
            file.delete();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        // A failed write deletes the file, so success is judged by whether it still exists.
        if (file.exists()) {
            Toast.makeText(MagnifyingGlassApplication.getAppContext(),
                    String.format(MagnifyingGlassApplication.getAppContext()
                            .getString(R.string.common_save_successfully),
                            file.getAbsolutePath()), Toast.LENGTH_SHORT).show();
            Picture picture = new Picture();
            picture.setTime(System.currentTimeMillis());
            picture.setPath(file.getAbsolutePath());
            PreviewActivity.start(view.getActivity(), picture);
            MediaScanner.scanMediaFile(file.getAbsolutePath());
            return;
        }
        Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.common_save_failed,
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * The saved picture is passed to the preview as a content URI string, not as a file path as in
     * saveToFile.
     */
    private void saveToMediaStore(PictureResult cameraViewResult) {
        String relativePath = PictureFolder.relativePath;
        String filename = FileNames.fileName();
        Cursor cursor = null;
        // Overwrite an existing entry with the same name, else insert a new one below
        try {
            // If the lookup or the overwrite throws, the error is only reported and control falls
            // through to the insert below. The finally block closes the cursor even after the
            // early return.
            cursor = queryMediaByPath(relativePath, filename);
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor
                        .getString(cursor.getColumnIndexOrThrow("_id"));
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                if (uri != null) {
                    try (OutputStream outputStream = MagnifyingGlassApplication.getAppContext()
                            .getContentResolver()
                            .openOutputStream(uri)) {
                        outputStream.write(cameraViewResult.getData());
                        outputStream.flush();
                        outputStream.close();
                        Toast.makeText(MagnifyingGlassApplication.getAppContext(),
                                String.format(MagnifyingGlassApplication.getAppContext()
                                        .getString(R.string.common_save_successfully),
                                        getPathFromUri(uri)),
                                Toast.LENGTH_SHORT
                        ).show();
                        Picture picture = new Picture();
                        picture.setTime(System.currentTimeMillis());
                        picture.setUri(uri.toString());
                        PreviewActivity.start(view.getActivity(), picture);
                        return;
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This point is reached when no row matched, when the uri was null, or when the overwrite
        // failed.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", filename);
            contentValues.put("mime_type", "image/jpeg");
            contentValues.put("relative_path", relativePath);
            ContentResolver contentResolver = MagnifyingGlassApplication.getAppContext().getContentResolver();
            Uri uri = contentResolver
                    .insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues);
            // A null uri from insert means no row was created, so the save is reported as failed
            // and nothing is written.
            if (uri == null) {
                Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.common_save_failed,
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }
            try (OutputStream outputStream = contentResolver
                    .openOutputStream(uri)) {
                outputStream.write(cameraViewResult.getData());
                outputStream.flush();
                outputStream.close();
                Toast.makeText(MagnifyingGlassApplication.getAppContext(),
                        String.format(MagnifyingGlassApplication.getAppContext()
                                .getString(R.string.common_save_successfully),
                                getPathFromUri(uri)),
                        Toast.LENGTH_SHORT
                ).show();
                Picture picture = new Picture();
                picture.setTime(System.currentTimeMillis());
                // The toast path comes from getPathFromUri and may be an empty string if the row
                // has no _data value.
                picture.setUri(uri.toString());
                PreviewActivity.start(view.getActivity(), picture);
            } catch (Exception e) {
                ErrorReporter.report(e);
                Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.common_save_failed,
                        Toast.LENGTH_SHORT
                ).show();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.common_save_failed,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * AdGate is checked again here, so callers need not check it themselves.
     */
    private void showInterstitialAd() {
        boolean canShowAd = AdGate.canShowAd();
        Log.i("ump", "canShowAd: " + canShowAd);

        if (canShowAd) {
            AdManager.getInstance().showInterstitial(view.getActivity());
        }
    }

    public void start() {
        // Resets both toggles for a fresh screen. restoreCameraState sets playing true again.
        this.playing = true;
        this.flashlightOn = false;
        Log.i("myc", "MainPresenter, ProUtils.isPro() : " + ProStatus.isPro());
        hideCloseView();
        restoreCameraState();
        // The view is given true whenever the layout is not left-to-right.
        if (LayoutDirection.isLeftToRight()) {
            view.setRightToLeft(false);
        } else {
            view.setRightToLeft(true);
        }
        // The open-count update, ad loading, the rating prompt and the interstitial all run only
        // when camera permission is already granted.
        if (ContextCompat.checkSelfPermission(view.getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            int appOpenCount = AppPreferences.getInstance().getAppOpenCount();
            // The count stops at 8. For example, 7 becomes 8 and 8 stays 8, which is more than the
            // rating check's threshold of 2.
            if (appOpenCount < 8) {
                AppPreferences.getInstance().setAppOpenCount(appOpenCount + 1);
            }
            // The banner and an interstitial load start only when AdGate allows ads.
            if (AdGate.canShowAd()) {
                view.loadAds();
                AdManager.getInstance().load(view.getActivity());
            }
            showRatingIfNeeded();
            showInterstitialAd();
        }
        // Consent is requested on every start, whether or not camera permission is granted.
        ConsentManager.requestConsent(view.getActivity());
    }

    /**
     * Called after billing data refreshes, so the close view follows the current pro status.
     */
    public void onBillingRefreshed() {
        Log.i("myc", "MainPresenter, onBillingRefreshFinishEvent, ProUtils.isPro() : " + ProStatus.isPro());
        hideCloseView();
        // The view is told only when the user became pro. Otherwise only the close view is updated.
        if (ProStatus.isPro()) {
            view.onProStatusChanged();
        }
    }

    /**
     * Reapplies the saved facing and zoom to the view. It also sets playing to true, so
     * takePicture accepts captures after a restore.
     */
    public void restoreCameraState() {
        if (1 == AppPreferences.getInstance().getFacing()) {
            view.setFacing(Facing.BACK);
        } else {
            view.setFacing(Facing.FRONT);
        }
        view.setZoomLevel(AppPreferences.getInstance().getZoom());
        this.playing = true;
    }

    public void onPictureTaken(PictureResult cameraViewResult) {
        if (cameraViewResult != null) {
            // API 29 and later use MediaStore relative paths; older versions write the file
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToMediaStore(cameraViewResult);
            } else {
                saveToFile(cameraViewResult);
            }
        } else {
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.common_save_failed,
                    Toast.LENGTH_SHORT
            ).show();
        }
        // The dialog is dismissed on every path, including a null result. The field keeps its
        // reference, and takePicture dismisses it again before replacing it.
        if (this.pictureDialog != null) {
            this.pictureDialog.dismiss();
        }
    }

    /**
     * Requests permission only when it is missing; otherwise this does nothing.
     */
    public void requestCameraPermission() {
        if (!PermissionManager.hasCameraPermission(view.getActivity())) {
            PermissionManager.checkCameraPermission(view.getActivity());
        }
    }

    /**
     * Camera errors are only reported, and the screen state is left unchanged.
     */
    public void onCameraError(CameraException exception) {
        ErrorReporter.report(exception);
    }

    /**
     * Each handled id returns right away; any id not listed is ignored.
     */
    public void onViewClick(int id) {
        switch (id) {
            case R.id.close:
                closeScreen();
                return;
            case R.id.flash:
                toggleFlashlight();
                return;
            case R.id.play_pause_view:
                togglePlayPause();
                return;
            case R.id.pro_view:
                openProPage();
                return;
            case R.id.reverse_view:
                toggleCamera();
                return;
            case R.id.capture:
                takePicture();
                return;
            default:
        }
    }

    /**
     * Only changes made by the user are applied.
     */
    public void onZoomChanged(SeekParams seekParams) {
        if (seekParams.fromUser) {
            if (!PermissionManager.hasCameraPermission(view.getActivity())) {
                PermissionManager.checkCameraPermission(view.getActivity());
                return;
            }
            // Zoom is stored before it is applied, so restoreCameraState later brings back the
            // last value the user chose.
            AppPreferences.getInstance().setZoom(seekParams.progress);
            view.setZoomLevel(seekParams.progress);
        }
    }
}
