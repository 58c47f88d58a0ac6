package net.torsavel.gallery.includes;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import net.torsavel.gallery.entity.DatabaseEntity;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.utils.Utils;

/**
 * Loads every image and video in the MediaStore, newest first, leaving out the excluded folders
 * as the album queries in Utils do. The list is kept and handed out again while the loader lives.
 */
public class MediaStoreDataLoader extends AsyncTaskLoader<List<MediaStoreData>> {

    /**
     * The Files-table columns a MediaStoreData is made from.
     */
    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.MediaColumns.DATA};

    private List<MediaStoreData> cached;

    public MediaStoreDataLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (cached != null)
            deliverResult(cached);
        else
            forceLoad();
    }

    @Override
    public void deliverResult(List<MediaStoreData> data) {
        cached = data;
        super.deliverResult(data);
    }

    @Override
    public List<MediaStoreData> loadInBackground() {
        List<DatabaseEntity> excludes = Utils.getInstance(getContext()).getExcludes();
        StringBuilder selection = new StringBuilder("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?)");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        for (DatabaseEntity exclude : excludes) {
            selection.append(" AND " + MediaStore.MediaColumns.DATA + " not like ?");
            args.add("%" + exclude.getPath() + "%");
        }

        Uri files = MediaStore.Files.getContentUri("external");
        List<MediaStoreData> data = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(files,
                PROJECTION, selection.toString(), args.toArray(new String[0]),
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    data.add(new MediaStoreData(id, Uri.withAppendedPath(files, Long.toString(id)),
                            cursor.getString(3), cursor.getLong(1), cursor.getLong(2),
                            cursor.getInt(4), null, cursor.getString(5)));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }
}
