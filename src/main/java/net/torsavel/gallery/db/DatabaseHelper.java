/*
 * Keeps the gallery's favorites, excluded paths, trash and vault records in one SQLite database,
 * with one table for each list. The add methods build ContentValues from a MediaStoreData or a
 * path and insert one row. The getAll methods read a whole table back into new MediaStoreData or
 * DatabaseEntity objects. Favorites are deleted by path and the other tables by row id. Media type
 * is stored as the letter v or i and turned back into the enum on read. Every method asks the
 * helper for its database, which SQLiteOpenHelper opens once and reuses until closeDB closes it.
 */
package net.torsavel.gallery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.torsavel.gallery.Constants;
import net.torsavel.gallery.entity.DatabaseEntity;
import net.torsavel.gallery.entity.MediaStoreData;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number triggers onUpgrade, which keeps every table's rows.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Used as the database file name, so changing it starts an empty database instead of renaming
     * the old one.
     */
    private static final String DATABASE_NAME = "torsavel_gallery";

    // Table Names
    private static final String TABLE_EXCLUDE = "exclude";
    private static final String TABLE_FAVORITE = "favorite";
    private static final String TABLE_TRASH = "trash";
    private static final String TABLE_VAULT = "vault";

    // Common column names
    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_AT = "created_at";

    private static final String KEY_PATH = "path";
    private static final String KEY_URI = "uri";
    private static final String KEY_TYPE = "type";
    /**
     * Only the favorite table has this column; it holds the item's dateTaken as text, which
     * getAllFavorites parses back with Long.valueOf.
     */
    private static final String KEY_DATETIME = "date_time";
    private static final String KEY_MIME = "mime";

    /**
     * Column order differs from the trash and vault tables, but every read looks columns up by
     * name with getColumnIndex, so order does not matter.
     */
    private static final String CREATE_TABLE_FAVORITE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FAVORITE + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            KEY_URI + " TEXT," +
            KEY_MIME + " TEXT," +
            KEY_TYPE + " TEXT," +
            KEY_PATH + " TEXT," +
            KEY_DATETIME + " TEXT," +
            KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_EXCLUDE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_EXCLUDE + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            KEY_PATH + " TEXT," +
            KEY_CREATED_AT + " DATETIME" + ")";

    /**
     * Trash rows have no date_time column, so items from getAllTrash keep MediaStoreData's default
     * dateTaken.
     */
    private static final String CREATE_TABLE_TRASH = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TRASH + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            KEY_URI + " TEXT," +
            KEY_PATH + " TEXT," +
            KEY_TYPE + " TEXT," +
            KEY_MIME + " TEXT," +
            KEY_CREATED_AT + " DATETIME" + ")";

    private static final String CREATE_TABLE_VAULT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_VAULT + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            KEY_PATH + " TEXT," +
            KEY_URI + " TEXT," +
            KEY_TYPE + " TEXT," +
            KEY_MIME + " TEXT," +
            KEY_CREATED_AT + " DATETIME" + ")";


    public DatabaseHelper(Context context) {
        // A null CursorFactory makes rawQuery return the platform's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS in each statement lets onUpgrade rerun all four creates on an existing
        // database without errors.
        sqLiteDatabase.execSQL(CREATE_TABLE_FAVORITE);

        sqLiteDatabase.execSQL(CREATE_TABLE_EXCLUDE);

        sqLiteDatabase.execSQL(CREATE_TABLE_TRASH);
        sqLiteDatabase.execSQL(CREATE_TABLE_VAULT);

    }

    /**
     * An upgrade keeps the favorites, excludes, trash and vault records: trash and vault rows are
     * all that leads back to the files moved out of the media store. Only a missing table is
     * created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    /* insert favorite item to SQLite*/
    public long addFavorite(MediaStoreData item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Stored as text; on read, a string starting with content: is parsed back and anything
        // else becomes a file uri.
        values.put(KEY_URI, item.getUri().toString());
        values.put(KEY_CREATED_AT, getDateTime());
        values.put(KEY_MIME, item.getMimeType());
        values.put(KEY_PATH, item.getData());
        // Any type other than VIDEO is saved as i, so getAllFavorites reads it back as IMAGE.
        if(item.getType() == MediaStoreData.Type.VIDEO)
            values.put(KEY_TYPE, "v");
        else
            values.put(KEY_TYPE, "i");
        // A row whose value here is null makes the later Long.valueOf call throw
        // NumberFormatException.
        values.put(KEY_DATETIME, item.dateTaken);

        // insert returns the new row id, or -1 on failure instead of throwing, unlike the
        // insertOrThrow used by the other add methods.
        return db.insert(TABLE_FAVORITE, null, values);
    }

    /* insert exclude item to SQLite*/
    public long addExclude(String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_PATH, path);
        values.put(KEY_CREATED_AT, getDateTime());
        // No uniqueness is enforced on path, so adding the same path twice gives two rows.
        return db.insertOrThrow(TABLE_EXCLUDE, null, values);
    }

    /* insert trash item to SQLite*/
    public long addTrash(MediaStoreData item, String[] name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // name[0] is appended to the trash folder path to form the stored uri and name[1] is
        // stored as the mime, so name needs at least two elements.
        values.put(KEY_URI, Constants.TRASH_FOLDER_PATH + name[0]);
        values.put(KEY_MIME, name[1]);
        // Keeps only the original parent folder, e.g. /storage/emulated/0/DCIM/a.jpg gives
        // /storage/emulated/0/DCIM; the name under the trash folder is in the uri column.
        values.put(KEY_PATH, getFolderPath(item.getData()));
        if(item.getType() == MediaStoreData.Type.VIDEO)
            values.put(KEY_TYPE, "v");
        else
            values.put(KEY_TYPE, "i");
        values.put(KEY_CREATED_AT, getDateTime());


        return db.insertOrThrow(TABLE_TRASH, null, values);
    }

    /* insert vault item to SQLite*/
    public long addVault(MediaStoreData item, String[] name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Same layout as a trash row, but the uri points under the vault folder.
        values.put(KEY_URI, Constants.VAULT_FOLDER_PATH + name[0]);
        values.put(KEY_MIME, name[1]);
        values.put(KEY_PATH, getFolderPath(item.getData()));
        if(item.getType() == MediaStoreData.Type.VIDEO)
            values.put(KEY_TYPE, "v");
        else
            values.put(KEY_TYPE, "i");
        values.put(KEY_CREATED_AT, getDateTime());


        return db.insertOrThrow(TABLE_VAULT, null, values);
    }

    /* get all favorite */
    public List<MediaStoreData> getAllFavorites() {
        List<MediaStoreData> items = new ArrayList<>();
        // Descending id normally puts the most recently inserted rows first, since an INTEGER
        // PRIMARY KEY takes the next value above the current maximum.
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITE + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                MediaStoreData item = new MediaStoreData();
                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                item.uri = getStringAsUri(c.getString(c.getColumnIndex(KEY_URI)));
                item.data = c.getString(c.getColumnIndex(KEY_PATH));
                item.mimeType = c.getString(c.getColumnIndex(KEY_MIME));
                item.dateTaken = Long.valueOf(c.getString(c.getColumnIndex(KEY_DATETIME)));

                // Only the exact letter i maps to IMAGE; v or any other value maps to VIDEO, and a
                // null type throws on equals.
                if(c.getString(c.getColumnIndex(KEY_TYPE)).equals("i"))
                    item.setType(MediaStoreData.Type.IMAGE);
                else
                    item.setType(MediaStoreData.Type.VIDEO);

                items.add(item);
            } while (c.moveToNext());
        }
        // Only the cursor is closed; the database stays open for later calls on this helper.
        c.close();

        return items;
    }

    /* get all excludes */
    public List<DatabaseEntity> getAllExcludes() {
        List<DatabaseEntity> excludes = new ArrayList<>();
        // No ORDER BY here, so rows come back in whatever order SQLite returns them.
        String selectQuery = "SELECT  * FROM " + TABLE_EXCLUDE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                DatabaseEntity exclude = new DatabaseEntity();
                exclude.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                exclude.setPath(c.getString(c.getColumnIndex(KEY_PATH)));

                excludes.add(exclude);
            } while (c.moveToNext());
        }
        c.close();

        return excludes;
    }

    /* get all trash */
    public List<MediaStoreData> getAllTrash() {
        List<MediaStoreData> items = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_TRASH + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                MediaStoreData item = new MediaStoreData();
                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                // Trash uris were stored as a folder path plus a name, so they come back as file
                // uris.
                item.uri = getStringAsUri(c.getString(c.getColumnIndex(KEY_URI)));
                item.data = c.getString(c.getColumnIndex(KEY_PATH));
                item.mimeType = c.getString(c.getColumnIndex(KEY_MIME));

                if(c.getString(c.getColumnIndex(KEY_TYPE)).equals("i"))
                    item.setType(MediaStoreData.Type.IMAGE);
                else
                    item.setType(MediaStoreData.Type.VIDEO);

                items.add(item);
            } while (c.moveToNext());
        }
        c.close();

        return items;
    }

    /* get all vault */
    public List<MediaStoreData> getAllVault() {
        List<MediaStoreData> items = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VAULT + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                MediaStoreData item = new MediaStoreData();
                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                item.uri = getStringAsUri(c.getString(c.getColumnIndex(KEY_URI)));
                item.data = c.getString(c.getColumnIndex(KEY_PATH));
                item.mimeType = c.getString(c.getColumnIndex(KEY_MIME));

                if(c.getString(c.getColumnIndex(KEY_TYPE)).equals("i"))
                    item.setType(MediaStoreData.Type.IMAGE);
                else
                    item.setType(MediaStoreData.Type.VIDEO);

                items.add(item);
            } while (c.moveToNext());
        }
        c.close();

        return items;
    }

    /* close database */
    public void closeDB() {
        // getReadableDatabase opens the database if it is closed, so this may open it only to
        // close it; later calls on the helper open it again.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /* get current time and date */
    private String getDateTime(){
        // Local time in the default locale and time zone, 24-hour, year first, so values compare
        // in time order as text.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


    /* check whether current image is favorite image or not */
    public boolean checkIsFavoriteAlreadyInDBorNot(String path){
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on the path column, so callers must pass the file path that addFavorite stored
        // from getData().
        String Query = "SELECT * FROM " + TABLE_FAVORITE + " WHERE " + KEY_PATH + " = ?";
        // String.valueOf turns a null path into the text null, so a null argument searches for
        // that string instead of failing.
        Cursor cursor = db.rawQuery(Query, new String[] { String.valueOf(path) });
        // Any matching row counts, so duplicate favorites for one path still give true.
        if(cursor.getCount() <= 0){
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /* delete all favorite images */
    public void deleteAllFavorite(){

        SQLiteDatabase db = getWritableDatabase();
        // Removes every favorite row in one statement without touching the other tables.
        db.execSQL("delete from "+ TABLE_FAVORITE);

    }

    /* delete favorite image */
    public void deleteFavorite(String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every favorite row with this path, not just one.
        db.delete(TABLE_FAVORITE, KEY_PATH + " = ?",
                new String[] { path });
    }

    /* delete exclude image */
    public void deleteExclude(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is the one getAllExcludes set on the entity; an id with no row deletes nothing.
        db.delete(TABLE_EXCLUDE, KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
    }

    /* delete trash image */
    public void deleteTrash(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRASH, KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
    }

    /* delete vault image */
    public void deleteVault(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VAULT, KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
    }

    /* parent folder of the given file path */
    private String getFolderPath(String path) {

        // Cuts at the last slash, dropping the file name; a path with no slash makes lastIndexOf
        // return -1 and substring throw StringIndexOutOfBoundsException.
        return path.substring(0, path.lastIndexOf("/"));
    }

    /* content uris are parsed, anything else is treated as a file path */
    private Uri getStringAsUri(String uri) {
        Uri imageUri = null;

        // A null stored value throws here on startsWith before either branch runs.
        if(uri.startsWith("content:")) {
            imageUri = Uri.parse(uri);
        }else{
            File file = new File(uri);
            imageUri = Uri.fromFile(file);
        }

        return imageUri;
    }


}
