/*
 * Runs the runtime camera and storage permission flows, keeping its state in static fields shared
 * across calls. For the camera, checkCameraPermission either asks the system or, once a denial
 * looks permanent, shows a dialog that leads to the app's settings screen. The activity must
 * forward onRequestPermissionsResult to handlePermissionResult, which updates the flags and runs
 * the check again on a later frame. For storage, a denial with no rationale available is saved as
 * a stored flag.
 */
package com.jalrazo.magnifyingglass.common;

import utils.ErrorReporter;
import util.AppPreferences;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.jalrazo.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifyingglass.R;

public class PermissionManager {

    public static final int REQUEST_CODE_CAMERA = 20002;
    public static final int REQUEST_CODE_STORAGE = 10001;

    /**
     * True from the moment a camera request is sent until its result arrives; while set, a second
     * request is blocked.
     */
    private static boolean cameraRequested;
    /**
     * When true, the next check shows the settings dialog instead of asking the system again.
     */
    private static boolean cameraDenied;
    /**
     * Elapsed-realtime time of the last camera request, compared with the time its result arrives.
     */
    private static long requestStartTime;
    /**
     * Only one settings dialog is tracked at a time; it is cleared on dismiss so a new one can be
     * shown.
     */
    private static CommonDialog permissionDialog;

    static void goToSettings() {
        openAppSettings();
    }

    private static void dismissDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) permissionDialog.dismiss();
        // Cleared even when the dialog is not showing, so later checks never see a stale dialog.
        permissionDialog = null;
    }

    private static void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse(MagnifyingGlassApplication.getAppContext().getString(R.string.scheme_package)
                    + MagnifyingGlassApplication.getAppContext().getPackageName());
            intent.setData(uri);
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MagnifyingGlassApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static boolean hasCameraPermission(Activity activity) {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission() {
        return PermissionChecker.checkSelfPermission(MagnifyingGlassApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
    }

    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA: {
                cameraRequested = false;

                // An empty grantResults array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // PERMISSION_GRANTED
                    cameraDenied = false;
                    dismissDialog();
                } else {
                    // A denial that arrives almost at once means no system prompt was shown
                    cameraDenied = (SystemClock.elapsedRealtime() - requestStartTime) < 300;
                    View decorView = activity.getWindow().getDecorView();
                    // Posted to the decor view so the check runs after this callback returns. With
                    // cameraDenied true it shows the dialog; otherwise it asks again. For example,
                    // a denial 120 ms after the request shows the dialog, while one after 2 s
                    // prompts again.
                    decorView.post(() -> checkCameraPermission(activity));
                }
                break;
            }
            // No break follows, but this is the last case, so nothing falls through.
            case REQUEST_CODE_STORAGE: {
                // A denial with no rationale to show is treated as permanent and saved, so later
                // storage requests can take the settings route.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    AppPreferences.getInstance().setStoragePermanentlyDenied(true);
                }
            }
        }
    }

    /**
     * Can be called repeatedly, for example from each resume: it returns early when the permission
     * is held, the activity is finishing or destroyed, a request is pending, or the dialog is
     * already showing.
     */
    public static void checkCameraPermission(Activity activity) {
        if (hasCameraPermission(activity)) {
            // Clearing all state on grant means a later revoke starts again with a fresh system
            // request.
            cameraRequested = false;
            cameraDenied = false;
            dismissDialog();
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed() || cameraRequested
                || (permissionDialog != null && permissionDialog.isShowing())) {
            return;
        }

        if (cameraDenied) {
            showPermissionDialog(activity);
        } else {
            requestCameraPermission(activity);
        }
    }

    public static void requestStoragePermission(Activity activity) {
        // Three paths: a rationale is available, so the system can still prompt; no rationale but
        // the stored flag says storage was permanently denied, so a settings dialog is shown
        // instead; otherwise this is treated as a first request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE);
        } else if (AppPreferences.getInstance().isStoragePermanentlyDenied()) {
            new CommonDialog(activity)
                    .setTitle(R.string.common_permission_need)
                    .setMessage(R.string.common_permission_storage_settings)
                    .setPositiveButton(new CommonDialog.ButtonListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            PermissionManager.goToSettings();
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
    }

    private static void requestCameraPermission(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // These guards repeat those in checkCameraPermission, so this method holds the same rules
        // even when called on its own.
        if (cameraRequested || hasCameraPermission(activity)) {
            return;
        }

        cameraRequested = true;
        // Recorded just before the request so handlePermissionResult can measure how quickly the
        // result came back.
        requestStartTime = SystemClock.elapsedRealtime();
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.CAMERA
        }, REQUEST_CODE_CAMERA);
    }

    private static void showPermissionDialog(final Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new CommonDialog(activity)
                .setTitle(R.string.common_permission_need)
                .setMessage(R.string.common_permission_camera_settings)
                .setPositiveButton(new CommonDialog.ButtonListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        PermissionManager.goToSettings();
                    }
                });

        // Clears the static reference however the dialog closes, so checkCameraPermission can show
        // it again later.
        permissionDialog.setOnDismissListener(dialog -> permissionDialog = null);

        permissionDialog.show();
    }

}
