/*
 * Supplies the rows of a vertical collection app widget, one image view per photo or video on
 * external storage, newest first. The constructor queries the media list once from MediaStore,
 * filtered by the exclude paths from Utils, and onDataSetChanged does nothing, so the list is
 * fixed for this factory's lifetime. getViewAt loads each picture as a bitmap through Glide,
 * waiting for the result. It then attaches a fill-in intent carrying the item's content URI, which
 * the widget's click template completes.
 */
package net.torsavel.gallery.view.widgets.vertical;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.torsavel.gallery.R;
import net.torsavel.gallery.entity.DatabaseEntity;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.utils.Utils;

public class WidgetVerticalFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context ctxt=null;
    /**
     * The widget id from the service intent, or INVALID_APPWIDGET_ID when the extra is absent.
     */
    private int appWidgetId;


    /**
     * query looks each column up by name, so the order of entries here doesn't matter.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DATA
    };
    // videos have no orientation column, so a constant 0 is selected under that name
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.MIME_TYPE,
            "0 AS orientation",
            MediaStore.Video.VideoColumns.DATA
    };

    /**
     * Images and videos merged and sorted by date taken, newest first; getCount and getViewAt
     * index into this list.
     */
    List<MediaStoreData> images = new ArrayList<>();

    public WidgetVerticalFactory(Context ctxt, Intent intent) {
        this.ctxt=ctxt;
        appWidgetId=intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        images = getImages();
    }

    @Override
    public void onCreate() {
        // no-op
    }

    @Override
    public void onDestroy() {
        // no-op
    }

    @Override
    public int getCount() {
        return(images.size());
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row=new RemoteViews(ctxt.getPackageName(), R.layout.adapter_recycler_item);

        new AppWidgetTarget(ctxt,R.id.image,row,new int[]{appWidgetId}){
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
            }
        };

        Intent i=new Intent();
        Bundle extras=new Bundle();

        try {
            // get() blocks until Glide delivers the bitmap, scaled down to about the row's 150dp,
            // which stays within what a widget row may carry to the home screen's process. The
            // widget framework calls getViewAt off the main thread, where this kind of blocking
            // work is allowed. If loading fails, the row keeps the layout's default image.
            row.setImageViewBitmap(R.id.image, Glide.with(ctxt.getApplicationContext()).asBitmap()
                    .load(images.get(position).uri)
                    .into(300, 300).get());
        } catch (Exception e) {}

        // The fill-in intent is merged into the widget's pending-intent template, so a tap
        // delivers this item's URI string under EXTRA_URI.
        extras.putString(VerticalWidget.EXTRA_URI, images.get(position).getUri().toString());
        i.putExtras(extras);
        row.setOnClickFillInIntent(R.id.image, i);
        return(row);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host show its default loading view.
        return(null);
    }

    @Override
    public int getViewTypeCount() {
        return(1);
    }

    @Override
    public long getItemId(int position) {
        return(position);
    }

    @Override
    public boolean hasStableIds() {
        return(true);
    }

    @Override
    public void onDataSetChanged() {
        // no-op
    }

    /**
     * Each query sorts only its own kind, so the merged list is sorted again to interleave images
     * and videos by date.
     */
    private List<MediaStoreData> getImages() {
        List<MediaStoreData> data = queryImages();
        data.addAll(queryVideos());

        Collections.sort(data, new Comparator<MediaStoreData>() {
            @Override
            public int compare(MediaStoreData first, MediaStoreData second) {
                // The arguments are compared in reverse (second against first) to get descending
                // order, so a dateTaken of 200 sorts before 100.
                return Long.valueOf(second.dateTaken).compareTo(Long.valueOf(first.dateTaken));
            }
        });
        return data;
    }

    private List<MediaStoreData> queryImages() {
        // Images are sorted by DATE_TAKEN and read their real ORIENTATION column.
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.ORIENTATION, MediaStoreData.Type.IMAGE, MediaStore.Images.ImageColumns.DATA);
    }

    private List<MediaStoreData> queryVideos() {
        // Videos read their orientation from the column named "orientation", which matches the
        // alias in VIDEO_PROJECTION.
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE, "orientation", MediaStoreData.Type.VIDEO, MediaStore.Video.VideoColumns.DATA);
    }

    /**
     * Builds a filter that drops every row whose DATA path contains any exclude path, runs the
     * query newest first, and maps each row to a MediaStoreData with a content URI made from the
     * row id.
     */
    private List<MediaStoreData> query(Uri contentUri, String[] projection, String sortByCol, String idCol, String dateTakenCol, String dateModifiedCol, String mimeTypeCol, String orientationCol, MediaStoreData.Type type, String dataCol) {
        String selection = null;
        String[] dirs = null;
        Utils utils = Utils.getInstance(ctxt);
        ArrayList<DatabaseEntity> excludes = (ArrayList<DatabaseEntity>) utils.getExcludes();
        if (excludes.size() > 0) {
            StringBuilder where = new StringBuilder();
            int i;
            // Two excludes give "_data not like ?  AND _data not like ? ". Joining with AND means
            // a row must avoid every exclude path to be kept.
            for (i = 0; i < excludes.size(); i++) {
                where.append(MediaStore.MediaColumns.DATA + " not like ? ");
                if (i != excludes.size() - 1) where.append(" AND ");
            }
            selection = where.toString();
            dirs = new String[excludes.size()];
            // Paths are bound as arguments, one per placeholder, and never spliced into the SQL
            // text. The % on both ends matches the path anywhere in DATA, so pathA becomes
            // "%pathA%".
            for (i = 0; i < excludes.size(); i++) {
                dirs[i] = "%" + excludes.get(i).getPath() + "%";
            }
        }
        List<MediaStoreData> data = new ArrayList<>();
        // With no excludes, selection and dirs stay null and every row is returned.
        Cursor cursor = ctxt.getContentResolver().query(contentUri, projection, selection, dirs, sortByCol + " DESC");
        // A null cursor yields an empty list.
        if (cursor != null) {
            try {
                int idColNum = cursor.getColumnIndexOrThrow(idCol);
                int dateTakenColNum = cursor.getColumnIndexOrThrow(dateTakenCol);
                int dateModifiedColNum = cursor.getColumnIndexOrThrow(dateModifiedCol);
                int mimeTypeColNum = cursor.getColumnIndex(mimeTypeCol);
                int orientationColNum = cursor.getColumnIndexOrThrow(orientationCol);
                int dataColNum = cursor.getColumnIndexOrThrow(dataCol);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColNum);
                    long dateTaken = cursor.getLong(dateTakenColNum);
                    String mimeType = cursor.getString(mimeTypeColNum);
                    long dateModified = cursor.getLong(dateModifiedColNum);
                    int orientation = cursor.getInt(orientationColNum);
                    String address = cursor.getString(dataColNum);
                    // The item URI is the collection URI plus the row id; for example, id 42 gives
                    // the collection URI followed by "/42".
                    Uri uri = Uri.withAppendedPath(contentUri, Long.toString(id));
                    data.add(new MediaStoreData(id, uri, mimeType, dateTaken, dateModified, orientation, type, address));
                }
            } finally {
                // Closed in finally, so the cursor is released even when a column lookup throws.
                cursor.close();
            }
        }
        return data;
    }

}
