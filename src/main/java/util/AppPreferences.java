/*
 * Each getter and setter opens the app_preferences file through the application context on every
 * call, and no value is kept in this class. Setters use apply, which updates the in-memory values
 * at once, so a read right after a setter sees the new value, and writes to disk in the
 * background. Missing keys fall back to defaults: zoom 0, counts 0 and flags false.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrazo.magnifyingglass.MagnifyingGlassApplication;

/**
 * The app's one preferences store. Facing is 1 for BACK and 2 for FRONT; a rating show time of -1
 * means the rating dialog was never shown.
 */
public final class AppPreferences {
    /**
     * The singleton has no fields, but every method needs MagnifyingGlassApplication.getAppContext
     * to be ready when it is called.
     */
    private static final AppPreferences instance = new AppPreferences();

    private static final String FACING = "facing";
    private static final String ZOOM = "zoom";
    private static final String APP_OPEN_COUNT = "app_open_count";
    private static final String RATING_OK_CLICKED = "rating_ok_clicked";
    private static final String RATING_DIALOG_SHOW_COUNT = "rating_dialog_show_count";
    private static final String RATING_DIALOG_SHOW_TIME = "rating_dialog_show_time";
    private static final String STORAGE_PERMANENTLY_DENIED = "storage_permanently_denied";
    private static final String PREVIEW_HINT_SHOWN = "preview_hint_shown";

    public static AppPreferences getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // MODE_PRIVATE keeps the file readable by this app alone.
        return MagnifyingGlassApplication.getAppContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public int getFacing() {
        return preferences().getInt(FACING, 1);
    }

    public void setFacing(int facing) {
        preferences().edit().putInt(FACING, facing).apply();
    }

    public int getZoom() {
        return preferences().getInt(ZOOM, 0);
    }

    public void setZoom(int zoom) {
        preferences().edit().putInt(ZOOM, zoom).apply();
    }

    public int getAppOpenCount() {
        return preferences().getInt(APP_OPEN_COUNT, 0);
    }

    /**
     * Stores the value it is given, and incrementing is left to the caller, e.g. a read of 3
     * written back as 4.
     */
    public void setAppOpenCount(int count) {
        preferences().edit().putInt(APP_OPEN_COUNT, count).apply();
    }

    public boolean getRatingOkClicked() {
        return preferences().getBoolean(RATING_OK_CLICKED, false);
    }

    public void setRatingOkClicked(boolean clicked) {
        preferences().edit().putBoolean(RATING_OK_CLICKED, clicked).apply();
    }

    public int getRatingDialogShowCount() {
        return preferences().getInt(RATING_DIALOG_SHOW_COUNT, 0);
    }

    public void setRatingDialogShowCount(int count) {
        preferences().edit().putInt(RATING_DIALOG_SHOW_COUNT, count).apply();
    }

    public long getRatingDialogShowTime() {
        // A default of -1 tells "never shown" apart from any real timestamp, since
        // System.currentTimeMillis is positive.
        return preferences().getLong(RATING_DIALOG_SHOW_TIME, -1);
    }

    public void setRatingDialogShowTime(long time) {
        // RatingDialog stores the wall-clock millis of its latest showing here.
        preferences().edit().putLong(RATING_DIALOG_SHOW_TIME, time).apply();
    }

    public boolean isStoragePermanentlyDenied() {
        return preferences().getBoolean(STORAGE_PERMANENTLY_DENIED, false);
    }

    public void setStoragePermanentlyDenied(boolean denied) {
        preferences().edit().putBoolean(STORAGE_PERMANENTLY_DENIED, denied).apply();
    }

    public boolean isPreviewHintShown() {
        return preferences().getBoolean(PREVIEW_HINT_SHOWN, false);
    }

    public void setPreviewHintShown(boolean shown) {
        preferences().edit().putBoolean(PREVIEW_HINT_SHOWN, shown).apply();
    }
}
