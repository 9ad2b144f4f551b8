/*
 * Stand-in for the phone's media store (the system's "media" provider), for the Robolectric start
 * and tests, which register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 * Rows live in SQLite and bytes in files under external storage; a delete request is answered with
 * a PendingIntent whose Intent carries the Uris in its ClipData. Confirming it is the user's and
 * the system's part.
 */
package com.android.providers.media;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {
    public static final String DELETE_REQUEST = "create_delete_request";

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, _data TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(Environment.getExternalStorageDirectory(),
                values.getAsString("relative_path") + values.getAsString("_display_name"));
        row.put("_data", file.getAbsolutePath());
        return ContentUris.withAppendedId(uri, database.insert("files", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isItem(uri)) {
            return database.query("files", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return database.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = path(uri);
        if (path.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        new File(path(uri)).delete();
        return database.delete("files", "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any method other than the delete request returns null here, unlike the real provider,
        // which serves further call methods.
        if (!DELETE_REQUEST.equals(method)) {
            return null;
        }
        Intent request = new Intent(DELETE_REQUEST);
        request.setClipData(extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, request, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * Every Uri reports image/jpeg here, while the real media provider gives each item's own MIME
     * type.
     */
    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Updates change nothing and return 0 here, while the real provider writes the new values.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    private String path(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
