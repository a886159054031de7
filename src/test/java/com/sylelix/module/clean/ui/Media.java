/*
 * A test media store: install() registers the provider under the "media" authority and a receiver
 * for media-scanner broadcasts. add() makes a sparse file through Phone and puts its row into one
 * in-memory SQLite table. query() maps each collection URI to a media_type filter on that table.
 * When the receiver's path no longer exists, its row is deleted, which is how deletions made by
 * the app reach later queries. install() must run before add(), since add() writes through the
 * database created in onCreate.
 */
package com.sylelix.module.clean.ui;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's media store: the files a test makes, each with its row, answered per collection
 * (images, audio, video, all files) like the system's provider; when the app asks the media
 * scanner about a deleted file, its row goes.
 */
public class Media extends ContentProvider {

    /** Media types 1, 2 and 3 and the collections that hold them. */
    private static final List<String> TYPES = List.of("file", "images", "audio", "video");
    private SQLiteDatabase db;
    /**
     * Seconds; each add moves it on by 86400, so a file added later always has the later
     * date_added.
     */
    private long day = 1_700_000_000L;

    static Media install() {
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner broadcast carries a file: URI; without a data scheme the filter would not
        // match it.
        scan.addDataScheme("file");
        Phone.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast for a file that still exists leaves its row alone.
                if (!new File(intent.getData().getPath()).exists()) {
                    media.db.delete("files", "_data = ?", new String[]{intent.getData().getPath()});
                }
            }
        }, scan);
        return media;
    }

    /** A file of that size (sparse) and its row; each added a day after the one before. */
    File add(String path, String mime, long size) throws IOException {
        File file = Phone.file(path, size);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("mime_type", mime);
        row.put("_size", size);
        // Strips only the last extension: "old-sheet.xls" gives "old-sheet", and a name without a
        // dot stays as it is.
        row.put("title", file.getName().replaceAll("\\.[^.]*$", ""));
        row.put("date_added", day += 86400);
        // Files in the same folder share a bucket id, the hash of the lowercased parent path.
        row.put("bucket_id", file.getParent().toLowerCase().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        // The MIME prefix picks the type: "image/png" gives "image", index 1; "application/zip" is
        // not in the list, so -1 becomes 0.
        row.put("media_type", Math.max(0, List.of("file", "image", "audio", "video").indexOf(mime.substring(0, mime.indexOf('/')))));
        db.insert("files", null, row);
        return file;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each test starts with an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, _size INTEGER, title TEXT,"
                + " date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT, media_type INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int type = TYPES.indexOf(uri.getPathSegments().get(1));
        String where = type <= 0 ? selection
                : "media_type = " + type + (selection == null ? "" : " AND (" + selection + ")");
        return db.query("files", projection, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
