// Stand-in for the device's media index, the MediaStore provider of authority "media": at each
// query it indexes the video files under external storage into an in-memory SQLite table, and
// answers the query from it with the projection, selection and sort order that it is given. A video
// at the storage root has no bucket name.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {

    private static final List<String> VIDEO_EXTENSIONS =
            Arrays.asList("3gp", "mp4", "m4v", "webm", "mkv", "flv", "avi", "mov");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The uri is never read: every query is answered from the video table, whereas the real
     * provider routes each URI to its own media table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                + " datetaken INTEGER, date_added INTEGER, _size INTEGER, width INTEGER,"
                + " height INTEGER, duration INTEGER)");
        index(db, Environment.getExternalStorageDirectory(), null);
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void index(SQLiteDatabase db, File dir, String bucket) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                index(db, file, name);
            } else if (VIDEO_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("bucket_display_name", bucket);
                row.put("datetaken", file.lastModified());
                row.put("date_added", file.lastModified() / 1000);
                row.put("_size", file.length());
                db.insert("video", null, row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes change nothing here (insert gives null, delete and update give 0), whereas the real
     * provider applies them to its database.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
