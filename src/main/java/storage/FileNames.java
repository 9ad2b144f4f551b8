package storage;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileNames {
    /**
     * A name time-stamped to the second, e.g. IMG_20240131_142501.jpg; a second picture in the
     * same second takes the same name and overwrites the first.
     */
    public static String fileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * The app's folder among the public pictures, created when missing.
     */
    public static String directory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PictureFolder.name);
        directory.mkdirs();
        return directory.getAbsolutePath();
    }
}
