/*
 * Queries the MediaStore content provider for media and document files and turns the result rows
 * into Document lists. scanFiles and scanSubFiles choose a content URI and selection from a
 * FileType constant, and scanPhotos filters images by bucket. All three share
 * getDocumentFromCursor, while scanPhotoAlbums groups image rows by bucket into PhotoAlbum
 * summaries. Every query sorts by DATE_ADDED descending, and each cursor is closed after reading.
 * The Document-returning methods give null, not an empty list, when the provider returns no
 * cursor.
 */
package com.sylelix.module.clean.biz.data.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sylelix.module.clean.biz.data.model.Document;
import com.sylelix.module.clean.biz.data.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileScanner {

    // projection for query document
    static final String[] DOC_PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATE_ADDED
    };

    // projection for query photo
    static final String[] PHOTO_PROJECTION = new String[]
            {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
            };

    /**
     * Query files of the given category, newest first
     */
    public static List<Document> scanFiles(Context context, int fileCategory) {
        Cursor cursor = null;
        List<Document> documentList = null;
        Uri uri = null;
        String selection = null;
        String[] selectionArgs = null;
        // projection defaults to DOC_PROJECTION, and only the photo case swaps in
        // PHOTO_PROJECTION. Audio and video rows are read through the generic file column names
        // that getDocumentFromCursor uses for every category.
        String[] projection = DOC_PROJECTION;

        // A category outside these six cases leaves uri null, so no query runs and the method
        // returns null.
        switch (fileCategory) {
            case FileType.FILE_CATEGORY_PHOTO:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection = PHOTO_PROJECTION;
                break;
            case FileType.FILE_CATEGORY_AUDIO:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case FileType.FILE_CATEGORY_VIDEO:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case FileType.FILE_CATEGORY_DOC:
                uri = MediaStore.Files.getContentUri("external");
                // The three placeholders bind in order to selectionArgs, so a row matches when its
                // MIME type equals any of the three listed types.
                selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + " = ?" + " or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
                selectionArgs = new String[]{"application/msword",
                        "application/pdf",
                        "text/plain"
                };
                break;
            case FileType.FILE_CATEGORY_APK:
                uri = MediaStore.Files.getContentUri("external");
                // APK and ZIP files are matched by path suffix with an inline LIKE pattern instead
                // of by MIME type, so no selectionArgs are needed.
                selection = MediaStore.Files.FileColumns.DATA + " LIKE " + "'%.apk'";
                break;
            case FileType.FILE_CATEGORY_ZIP:
                uri = MediaStore.Files.getContentUri("external");
                selection = MediaStore.Files.FileColumns.DATA + " LIKE " + "'%.zip'";
                break;
        }

        if (uri != null) {
            cursor = context.getContentResolver().query(
                    uri, projection, selection, selectionArgs,
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            // query can return null, and then documentList stays null.
            if (cursor != null) {
                documentList = getDocumentFromCursor(cursor);
                cursor.close();
            }
        }
        return documentList;
    }

    /**
     * Query documents of the given sub category, newest first
     */
    public static List<Document> scanSubFiles(Context context, int fileSubCategory) {
        Cursor cursor = null;
        List<Document> documentList = null;
        Uri uri = null;
        String selection = null;
        String[] selectionArgs = null;

        // uri is always the external files table, so the null check below always passes. A sub
        // category outside the five cases leaves selection null, and the query then returns every
        // row of that table.
        uri = MediaStore.Files.getContentUri("external");
        switch (fileSubCategory) {
            case FileType.FILE_SUB_CATEGORY_TXT:
                selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";

                selectionArgs = new String[]{"text/plain"};
                break;
            case FileType.FILE_SUB_CATEGORY_EXCEL:
                // Excel and PPT are matched by both the old and the new extension, so report.xlsx
                // matches the second LIKE. TXT, PDF and DOC are matched by exact MIME type.
                selection = MediaStore.Files.FileColumns.DATA + " LIKE " + "'%.xls'"
                        + " or "
                        + MediaStore.Files.FileColumns.DATA + " LIKE " + "'%.xlsx'";
                break;
            case FileType.FILE_SUB_CATEGORY_PPT:
                selection = MediaStore.Files.FileColumns.DATA + " LIKE " + "'%.ppt'"
                        + " or "
                        + MediaStore.Files.FileColumns.DATA + " LIKE " + "'%.pptx'";
                break;
            case FileType.FILE_SUB_CATEGORY_PDF:
                selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
                selectionArgs = new String[]{"application/pdf"};
                break;
            case FileType.FILE_SUB_CATEGORY_DOC:
                selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
                selectionArgs = new String[]{"application/msword"};
                break;
        }
        if (uri != null) {
            cursor = context.getContentResolver().query(
                    uri, DOC_PROJECTION, selection, selectionArgs,
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            if (cursor != null) {
                documentList = getDocumentFromCursor(cursor);
                cursor.close();
            }
        }
        return documentList;
    }

    /**
     * Query photo albums, grouped by bucket
     */
    public static List<PhotoAlbum> scanPhotoAlbums(Context context) {
        Cursor cursor = null;
        List<PhotoAlbum> albumList = new ArrayList<>();
        String[] projection = PHOTO_PROJECTION;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // There is no selection, so every image row is read. Rows arrive newest first, so the
        // first row seen for each bucket supplies its cover path and name.
        cursor = context.getContentResolver().query(
                uri, projection, null, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        Map<Long, PhotoAlbum> albumMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long bucketId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));
                PhotoAlbum album = albumMap.get(bucketId);
                // The first row of a bucket creates the album, and later rows only add to its
                // count and size. Three photos of 100, 200 and 300 bytes in one bucket give
                // photoCount 3 and totalSize 600.
                if (album == null) {
                    album = new PhotoAlbum(bucketId);
                    album.bucketDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    album.coverImagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // A bucket with no display name gets a fixed default name.
                    if(album.bucketDisplayName == null){
                        album.bucketDisplayName = "手机相册";
                    }
                    album.photoCount = 1;
                    album.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    albumMap.put(bucketId, album);
                } else {
                    album.photoCount++;
                    album.totalSize += cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                }
            }
            cursor.close();
        }
        // The list order follows HashMap iteration, not date.
        albumList.addAll(albumMap.values());
        return albumList;
    }

    /**
     * Query photos of the given bucket, newest first
     */
    public static List<Document> scanPhotos(Context context, long bucketId) {
        Cursor cursor = null;
        List<Document> photoList = null;
        String[] projection = PHOTO_PROJECTION;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // bucketId is a long concatenated into the selection, so selectionArgs stays null.
        cursor = context.getContentResolver().query(
                uri, projection, MediaStore.Images.ImageColumns.BUCKET_ID + "=" + bucketId, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            photoList = getDocumentFromCursor(cursor);
            cursor.close();
        }
        return photoList;
    }

    /**
     * Get documents from a cursor; rows without a path are skipped
     */
    private static List<Document> getDocumentFromCursor(Cursor cursor) {
        // Reads the _ID, DATA, TITLE, MIME_TYPE, SIZE and DATE_ADDED columns, so any projection
        // that reaches here must contain all six, or getColumnIndexOrThrow throws
        // IllegalArgumentException.
        List<Document> docs = new ArrayList<Document>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));

            if (path != null) {
                Document doc = new Document(id, title, path);
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                // A null or empty MIME type is stored as an empty string, so setMimeType never
                // receives null.
                if (mimeType != null && !TextUtils.isEmpty(mimeType)) {
                    doc.setMimeType(mimeType);
                } else {
                    doc.setMimeType("");
                }
                // Size is read as text and kept as a string, and a null or empty value becomes
                // "0".
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                size = TextUtils.isEmpty(size) ? "0" : size;
                doc.setSize(size);
                // DATE_ADDED holds seconds since the epoch, and multiplying by 1000 gives
                // milliseconds, so 1 becomes 1000.
                doc.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)) * 1000);
                // Duplicates are dropped according to Document.equals, checked by a linear scan of
                // the documents kept so far.
                if (!docs.contains(doc)) {
                    docs.add(doc);
                }
            }
        }
        return docs;
    }

    /**
     * Returns true when path ends with any suffix in allFilter, and false for an empty array. A
     * null path throws NullPointerException once there is at least one filter.
     */
    boolean contains(String[] allFilter, String path) {
        for (String filter : allFilter) {
            if (path.endsWith(filter)) {
                return true;
            }
        }
        return false;
    }
}
