package storage;

import android.os.Environment;

/**
 * The app's folder among the public pictures, as a folder name and as a MediaStore relative path.
 */
public final class PictureFolder {
    public static final String name = "MagnifyingGlass";
    public static final String relativePath = Environment.DIRECTORY_PICTURES + "/" + name + "/";
}
