/*
 * Central helper for the gallery, held as one weakly referenced instance built on the application
 * context. It keeps first-run, theme and vault settings in the default SharedPreferences and asks
 * the MediaStore for album directories and for the images under one folder. It turns a
 * date-ordered image list into dated section headers, and it creates, moves and deletes files in
 * the app's folders on external storage. Album queries leave out every path returned by
 * getExcludes. getFolderImages returns rows newest first, which is the order sortImagesByDate
 * needs in order to group consecutive days.
 */
package net.torsavel.gallery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.SectionedGridRecyclerViewAdapter;
import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.entity.DatabaseEntity;
import net.torsavel.gallery.entity.MediaStoreData;

public class Utils {

    /**
     * Always the application context (see getInstance), so holding it here does not keep an
     * activity alive.
     */
    private Context context;
    private SharedPreferences prefs;
    /**
     * Weak, so the helper can be collected once nothing else holds it; the next getInstance call
     * then builds a fresh one and reads the preferences again.
     */
    private static WeakReference<Utils> myWeakInstance;

    private Utils(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reuses the instance while it is still reachable and otherwise creates a new one. Any context
     * may be passed, because only its application context is kept.
     */
    public static Utils getInstance(Context context) {
        // Held strongly here, so a collection between the check and the return can't take it.
        Utils instance = myWeakInstance == null ? null : myWeakInstance.get();
        if (instance == null)
            myWeakInstance = new WeakReference<>(instance = new Utils(context.getApplicationContext()));
        return instance;
    }

    /**
     * @return true if the UI is loaded for first time
     */
    public boolean isFirstTime() {
        // Defaults to true, so a fresh install counts as a first run until setNotFirstTime has
        // been called.
        return prefs.getBoolean("first_time", true);
    }


    /**
     * sets that UI has been  used at least once
     */
    public void setNotFirstTime() {
        // apply() writes to disk in the background but updates the in-memory value at once, so
        // isFirstTime returns false straight after this call.
        prefs.edit().putBoolean("first_time", false).apply();
    }


    /**
     * @return true if no vault password has been set yet
     */
    public boolean isVaultFirstTime() {
        // The stored key records whether a password exists, hence the negation: with no key the
        // default false makes this return true.
        return !prefs.getBoolean("is_pass_set", false);
    }


    /**
     * sets that vault password has been set at least once
     */
    public void setNotVaultFirstTime() {
        prefs.edit().putBoolean("is_pass_set", true).apply();
    }


    /**
     * @return type of the password in vault. default value is 0
     */
    public int getVaultPassType() {
        // Callers decide what each number means; 0 is returned when nothing has been stored.
        return prefs.getInt("pass_type", 0);
    }

    /**
     * @return vault password as string
     */
    public String getVaultPassCode() {
        // Returns exactly the string last given to setVaultPassCode; nothing here transforms it.
        return prefs.getString("pass_code", "");
    }

    /**
     * sets if fingerprint pass is allowed in vault
     */
    public void setVaultIsPassFinger(boolean set) {
        prefs.edit().putBoolean("finger_print_pass", set).apply();
    }

    /**
     * @return true if fingerprint is allowed in vault
     */
    public boolean getVaultIsPassFinger() {
        return prefs.getBoolean("finger_print_pass", false);
    }

    /**
     * sets the vault type.
     *
     * @param type sets password type of vault
     */
    public void setVaultPassType(int type) {
        prefs.edit().putInt("pass_type", type).apply();
    }

    /**
     * sets the vault password
     *
     * @param pass password
     */
    public void setVaultPassCode(String pass) {
        prefs.edit().putString("pass_code", pass).apply();
    }

    /**
     * set App theme
     */
    public void setTheme(Context context) {
        // Key "0" selects LightTheme and "1" selects DarkTheme. Any other stored value keeps the
        // LightTheme set on the next line.
        String key = prefs.getString("theme","0");
        int theme = R.style.LightTheme;
        if (key.equals("0"))
            theme = R.style.LightTheme;
        else if (key.equals("1"))
            theme = R.style.DarkTheme;
        // Applied to the context that was passed in, not to the stored application context, so the
        // calling activity gets the style. It has to run before views are inflated for them to use
        // it.
        context.setTheme(theme);
    }

    /**
     * @return current selected theme
     */
    public String getTheme() {
        // Returns the raw stored key, defaulting to "0". Activities keep this value so they can
        // spot a later change.
        return prefs.getString("theme","0");
    }

    /**
     * @return sorted ArrayList of image album paths
     */
    public ArrayList<String> getImageFolderPaths() {
        String selection = null;
        String[] dirs = null;
        // The cast requires getAllExcludes to return an ArrayList; any other List type would throw
        // ClassCastException.
        ArrayList<DatabaseEntity> excludes = (ArrayList<DatabaseEntity>) getExcludes();
        // With no excludes, selection and arguments stay null and the query returns every image.
        if (excludes.size() > 0) {
            StringBuilder where = new StringBuilder();
            for (int i = 0; i < excludes.size(); i++) {
                where.append(MediaStore.MediaColumns.DATA + " not like ? ");
                // Clauses are joined with AND so that a row must avoid every excluded path; with
                // two excludes the selection reads "DATA not like ?  AND DATA not like ? " and
                // takes two arguments.
                if (i != excludes.size() - 1)
                    where.append(" AND ");
            }
            selection = where.toString();

            dirs = new String[excludes.size()];
            for (int i = 0; i < excludes.size(); i++) {
                // The % wildcards make LIKE match the excluded path anywhere in DATA, so files in
                // its subfolders are left out as well.
                dirs[i] = "%" + excludes.get(i).getPath() + "%";
            }
        }

        Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        // The TreeSet drops duplicate directories and sorts them alphabetically, so the DATE_TAKEN
        // DESC order of the query does not survive into the result.
        SortedSet<String> dirList = new TreeSet<>();
        ArrayList<Long> times = new ArrayList<>();
        ArrayList<String> directories = new ArrayList<>();
        String order = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor c = context.getContentResolver().query(u, projection, selection, dirs, order);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    times.add(c.getLong(1));
                    String tempDir = c.getString(0);
                    // Cuts the path at its last slash to keep the parent directory, e.g.
                    // "/sdcard/DCIM/Camera/a.jpg" becomes "/sdcard/DCIM/Camera".
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                    } catch (Exception ignored) {
                    }
                } while (c.moveToNext());
                directories = new ArrayList<>(dirList);
            }
            c.close();
        }
        // An empty list when the query fails or finds no rows.
        return directories;
    }

    /**
     * @param mediaList input list of images
     * @return sectioned images (sorted by date)
     */
    public List<SectionedGridRecyclerViewAdapter.Section> sortImagesByDate(List<MediaStoreData> mediaList) {
        List<SectionedGridRecyclerViewAdapter.Section> items = new ArrayList<>();
        // Returns early because the closing section at the end reads the last element, which an
        // empty list does not have.
        if (mediaList.isEmpty())
            return items;
        int position = 0;
        String lastDate = "";
        boolean isFirst = true;
        // Assumes images of the same day sit next to each other, as they do in a list sorted by
        // date. Each run of equal yyyy/MM/dd strings becomes one section that starts at the run's
        // first index.
        for (int i = 0; i < mediaList.size(); i++) {
            if (isFirst) {
                lastDate = formatDate(mediaList.get(i).dateTaken);
                position = i;
                isFirst = false;
            } else
                if (formatDate(mediaList.get(i).dateTaken).equals(lastDate))
                    continue;
                else {
                    // Closes the previous run. Its title comes from element i-1, the last item of
                    // that run, which shares the run's day and so gives the same header.
                    items.add(new SectionedGridRecyclerViewAdapter.Section(position, handleDate(mediaList.get(i - 1).dateTaken)));
                    lastDate = formatDate(mediaList.get(i).dateTaken);
                    position = i;
                }
        }
        // Closes the last run. For example, days A, A, B give sections (0, title of A) and (2,
        // title of B).
        items.add(new SectionedGridRecyclerViewAdapter.Section(position, handleDate(mediaList.get(mediaList.size() - 1).dateTaken)));
        return items;
    }

    /**
     * @return formatted date in the format of 'yyyy/MM/dd' (Date with no time)
     */
    private String formatDate(long toFormat) {
        // Uses the default locale and time zone, so images are grouped by the device's local
        // calendar day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return dateFormat.format(new Date(toFormat));
    }


    /**
     * @return Appropriate name for header
     */
    private String handleDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Today is compared as a formatted string, so the time of day plays no part.
        String Today = sdf.format(new Date());
        String picDate = formatDate(date);
        String header;
        if (Today.equals(picDate))
            header = "Today";
        else {
            // 1*24*3600*1000 is 86,400,000 ms, one day, which still fits in an int.
            Date dateBefore = new Date(new Date().getTime() - 1 * 24 * 3600 * 1000);//1days
            if (sdf.format(dateBefore).equals(picDate))
                header = "Yesterday";
            else {
                // Older days show the full weekday name, a space, a comma, the short month name
                // and a two-digit day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE ,MMM dd");
                header = dateFormat.format(new Date(date));
            }
        }
        return header;
    }

    /**
     * @param path album full path
     * @return album folder name
     */
    public String getFolderNameFromPath(String path) {
        String[] parts = path.split("/");
        // Takes the text after the last slash; "/sdcard/DCIM/Camera" gives "Camera". String.split
        // drops trailing empty strings, so a trailing slash gives the same result.
        return parts[parts.length - 1];
    }

    /**
     * @param path album full path
     * @return last image path of input directory
     */
    public String getLastImagePathOfDirectory(String path) {
        String lastImagePath = null;
        ArrayList<String> imageLists = new ArrayList<>();
        File imageDir = new File(path);
        // listFiles returns null when the path is not a directory or cannot be read, and the
        // method then returns null.
        File[] imageList = imageDir.listFiles();
        if (imageList != null) {
            for (File imagePath : imageList) {
                try {
                    if (imagePath.isDirectory())
                        imagePath.listFiles();
                    // The check uses contains, so the extension text may appear anywhere in the
                    // name, and only the listed all-lowercase or all-uppercase spellings match.
                    if (imagePath.getName().contains(".jpg") || imagePath.getName().contains(".JPG")
                            || imagePath.getName().contains(".jpeg") || imagePath.getName().contains(".JPEG")
                            || imagePath.getName().contains(".png") || imagePath.getName().contains(".PNG")
                            || imagePath.getName().contains(".gif") || imagePath.getName().contains(".GIF")
                            || imagePath.getName().contains(".bmp") || imagePath.getName().contains(".BMP")) {
                        imageLists.add(imagePath.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception stops the scan and returns null, discarding the matches found
                    // so far.
                    return lastImagePath;
                }
            }
            // "Last" means last in the order listFiles returns, which File does not guarantee to
            // be sorted.
            if (imageLists.size() > 0)
                lastImagePath = imageLists.get(imageLists.size() - 1);
        }
        return lastImagePath;
    }

    /**
     * @return true if the app's trash folder exists or was created
     */
    public boolean initAppFolder() {
        // True only when TorsaVel/Gallery/Trash ends up existing. Each level is created only after
        // its parent exists or has just been created.
        boolean toReturn = false;
        File myDirectory = new File(Environment.getExternalStorageDirectory(), "TorsaVel");
        // When TorsaVel is missing, the three levels are created in turn, and true is returned
        // only if every mkdirs succeeds.
        if (!myDirectory.exists()) {
            if (myDirectory.mkdirs()) {
                myDirectory = new File(Environment.getExternalStorageDirectory(), "TorsaVel/Gallery");
                if (!myDirectory.exists())
                    if (myDirectory.mkdirs()) {
                        myDirectory = new File(Environment.getExternalStorageDirectory(), "TorsaVel/Gallery/Trash");
                        if (!myDirectory.exists())
                            if (myDirectory.mkdirs())
                                toReturn = true;
                    }
            }
        } else {
            myDirectory = new File(Environment.getExternalStorageDirectory(), "TorsaVel/Gallery");
            if (!myDirectory.exists()) {
                if (myDirectory.mkdirs()) {
                    myDirectory = new File(Environment.getExternalStorageDirectory(), "TorsaVel/Gallery/Trash");
                    if (!myDirectory.exists())
                        if (myDirectory.mkdirs())
                            toReturn = true;
                }
            } else {
                // Both parents already exist, so the result depends only on Trash existing or
                // being created.
                myDirectory = new File(Environment.getExternalStorageDirectory(), "TorsaVel/Gallery/Trash");
                if (!myDirectory.exists()) {
                    if (myDirectory.mkdirs())
                        toReturn = true;
                } else
                    toReturn = true;
            }
        }
        return toReturn;
    }

    /**
     * @return true if app's vault exists or was created
     */

    public boolean initVaultFolder() {
        // The result is true when the folder exists already or mkdirs creates it with any missing
        // parents.
        File myDirectory = new File(Environment.getExternalStorageDirectory(), "TorsaVel/Gallery/.vault");
        if (myDirectory.exists())
            return true;
        else
            return myDirectory.mkdirs();
    }


    /**
     * @param inputPath  input path (sample: storage/sdcard/TorsaVel/Gallery/Trash/)
     * @param inputFile  name of input file array (sample: 0-> test 1-> jpg)
     * @param outputPath output path (storage/sdcard/TorsaVel/Gallery/.vault/)
     * @return false when the file could not be moved
     */
    public boolean moveFile(String inputPath, String[] inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // Creates the destination folder on demand; the result of mkdirs is ignored, and a
            // failure shows up when the output stream is opened.
            if (!dir.exists())
                dir.mkdirs();
            in = new FileInputStream(inputPath);
            // The destination is outputPath followed by inputFile[0], so outputPath must end with
            // a separator and only the first element is used. For "/x/test.jpg" split by
            // getFileNameFromPath into {"test","jpg"}, the new file is outputPath + "test".
            out = new FileOutputStream(outputPath + inputFile[0]);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The source is deleted only after the copy has finished and both streams are closed.
            // If anything throws first, the deletion is skipped and the source stays in place.
            in.close();
            out.flush();
            out.close();
            // delete the original file
            new File(inputPath).delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The streams a failure left open are closed; the caller learns the move did not happen.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    /***
     * deletes the file at the given path
     */
    public boolean deleteFile(String inputPath) {
        boolean toReturn = false;
        try {
            // File.delete returns false when the file is missing or cannot be removed, and that
            // value is returned.
            toReturn = new File(inputPath).delete();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return toReturn;
    }

    /**
     * @param fileOrDirectory dir to delete
     *                        deletes all directories content
     */
    public void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first, because File.delete fails on a directory that still has
        // entries.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }


    /**
     * @param path full path of the file
     * @return array with filename in each index (eg: index 0 -> name, index 1 -> jpg)
     */
    public String[] getFileNameFromPath(String path) {
        // Splits the name after the last slash on every dot: "/x/a.b.jpg" gives {"a","b","jpg"},
        // and a name without a dot gives one element.
        return path.substring(path.lastIndexOf("/") + 1).split("\\.");
    }

    /**
     * Returns the media rows whose path contains name, newest first, each wrapped as a
     * MediaStoreData with a content URI made from its id.
     */
    public List<MediaStoreData> getFolderImages(String name) {

        List<MediaStoreData> data = new ArrayList<>();

        // Queries the Files table with LIKE "%name%", so paths in subfolders of name, or paths
        // that merely contain the same text, also match.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.ORIENTATION,
                        MediaStore.MediaColumns.DATA},
                MediaStore.Images.ImageColumns.DATA +" like ? ",
                new String[] {"%"+name+"%"},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, and
                // the finally block still closes the cursor.
                int idColNum = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int dateTakenColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int dateModifiedColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                int mimeTypeColNum = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                int orientationColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
                int dataColNum = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

                while (cursor.moveToNext()) {
                    final long id = cursor.getLong(idColNum);
                    final long dateTaken = cursor.getLong(dateTakenColNum);
                    final String mimeType = cursor.getString(mimeTypeColNum);
                    final long dateModified = cursor.getLong(dateModifiedColNum);
                    final int orientation = cursor.getInt(orientationColNum);
                    final String address = cursor.getString(dataColNum);
                    // The content URI is the external Files URI with the row id appended.
                    data.add(new MediaStoreData(
                            id,
                            Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), Long.toString(id)),
                            mimeType,
                            dateTaken,
                            dateModified,
                            orientation,
                            null,
                            address));
                }// while
            } finally {
                cursor.close();
            }
        }
        return data;
    }


    public List<DatabaseEntity> getExcludes() {
        // Opens a new DatabaseHelper on every call.
        DatabaseHelper db = new DatabaseHelper(context);
        return db.getAllExcludes();
    }
}
