/*
 * Stand-in for the device's media store, the provider behind android.provider.MediaStore
 * (authority "media"), which the Android host here lacks. It keeps one row per file in an SQLite
 * "files" table, as the device does, and answers the MediaStore uris the gallery uses: images
 * (external/images/media), videos (external/video/media) and all files (external/file), each
 * with an optional row id, with projection, selection and its arguments, and sort order. insert
 * needs only the file's _data path and takes what it leaves out from the file; delete removes the
 * rows and their files, as the device does; openFile opens a row's file, and a file handed in
 * for its original format is given back as it is. As the device's media scanner, it gives a file
 * named in an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast its row.
 * Runs and tests register it: Robolectric.buildContentProvider(MediaProvider.class).create("media").
 */
package com.android.providers.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {

    private static final String TABLE = "files";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + FileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FileColumns.DATA + " TEXT, " + FileColumns.MIME_TYPE + " TEXT, " + FileColumns.MEDIA_TYPE + " INTEGER, "
                + ImageColumns.DATE_TAKEN + " INTEGER, " + FileColumns.DATE_MODIFIED + " INTEGER, "
                + ImageColumns.ORIENTATION + " INTEGER DEFAULT 0)");
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ContentValues row = new ContentValues();
                row.put(FileColumns.DATA, intent.getData().getPath());
                Uri files = MediaStore.Files.getContentUri("external");
                if (update(files, row, FileColumns.DATA + " = ?", new String[]{intent.getData().getPath()}) == 0)
                    insert(files, row);
            }
        }, scan, Context.RECEIVER_EXPORTED);
        return true;
    }

    /**
     * The selection for the rows a uri names, joined with the caller's; args receives the
     * arguments in order. Null for a uri this store doesn't answer, such as thumbnails.
     */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> path = uri.getPathSegments();
        String where;
        int id;
        if (path.size() > 2 && path.get(2).equals("media") && (path.get(1).equals("images") || path.get(1).equals("video"))) {
            where = FileColumns.MEDIA_TYPE + " = ?";
            args.add(String.valueOf(path.get(1).equals("images") ? FileColumns.MEDIA_TYPE_IMAGE : FileColumns.MEDIA_TYPE_VIDEO));
            id = 3;
        } else if (path.size() > 1 && path.get(1).equals("file")) {
            where = "1";
            id = 2;
        } else {
            return null;
        }
        if (path.size() > id) {
            where += " AND " + FileColumns._ID + " = ?";
            args.add(path.get(id));
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null)
                args.addAll(Arrays.asList(selectionArgs));
        }
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return where == null ? null : db.query(TABLE, projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    private String firstValue(Uri uri, String column) {
        Cursor row = query(uri, new String[]{column}, null, null, null);
        if (row == null)
            return null;
        try {
            return row.moveToFirst() ? row.getString(0) : null;
        } finally {
            row.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return firstValue(uri, FileColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String data = firstValue(uri, FileColumns.DATA);
        if (data == null)
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The framework's file readers (ExifInterface, through FileUtils.convertToModernFd) hand in a
     * file's descriptor under "file_descriptor" and ask for the file in its original format;
     * nothing here is transcoded, so that is the same file.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        ParcelFileDescriptor original = opts == null ? null : (ParcelFileDescriptor) opts.getParcelable("file_descriptor");
        if (original == null)
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        try {
            return new AssetFileDescriptor(ParcelFileDescriptor.dup(original.getFileDescriptor()), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString(FileColumns.DATA));
        if (!row.containsKey(FileColumns.MIME_TYPE))
            row.put(FileColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        String mime = String.valueOf(row.getAsString(FileColumns.MIME_TYPE));
        if (!row.containsKey(FileColumns.MEDIA_TYPE))
            row.put(FileColumns.MEDIA_TYPE, mime.startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("video/") ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE);
        if (!row.containsKey(ImageColumns.DATE_TAKEN))
            row.put(ImageColumns.DATE_TAKEN, file.lastModified());
        if (!row.containsKey(FileColumns.DATE_MODIFIED))
            row.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
        long id = db.insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor rows = query(uri, new String[]{FileColumns._ID, FileColumns.DATA}, selection, selectionArgs, null);
        if (rows == null)
            return 0;
        int count = 0;
        try {
            while (rows.moveToNext()) {
                new File(rows.getString(1)).delete();
                count += db.delete(TABLE, FileColumns._ID + " = ?", new String[]{rows.getString(0)});
            }
        } finally {
            rows.close();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return where == null ? 0 : db.update(TABLE, values, where, args.toArray(new String[0]));
    }
}
