package util;

import android.media.MediaScannerConnection;

import com.jalrazo.magnifyingglass.MagnifyingGlassApplication;

public final class MediaScanner {
    /**
     * Has the system's media scanner add a saved file to the gallery.
     */
    public static void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(MagnifyingGlassApplication.getAppContext(), new String[]{path}, null, null);
    }
}
