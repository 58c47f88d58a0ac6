package net.torsavel.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import net.torsavel.gallery.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.torsavel.gallery.view.activities.FullScreenActivity;

/**
 * The host part Android does for the gallery under Robolectric: the device's media store (the
 * stand-in, filled from a folder of files), the storage permission the user grants, and the start
 * of the manifest's launcher activity once Robolectric has created MyApplication.
 */
public final class GalleryHost {

    private GalleryHost() {
    }

    /** Registers the media-store stand-in and adds a row for each file in the folders. */
    public static void fillMediaStore(File... folders) {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        for (File folder : folders) {
            for (File file : folder.listFiles())
                addToMediaStore(file);
        }
    }

    /** Adds a row for the file to the registered media-store stand-in. */
    public static void addToMediaStore(File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    /** Writes a picture of one colour, taken (last modified) at the given time; .png or .jpg by its name. */
    public static File photo(File folder, String name, int color, long takenAt) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(takenAt);
        return file;
    }

    /** Grants the storage permission and starts the launcher activity the manifest names. */
    public static Activity startApp() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // A new process on a device: Utils' instance, held statically, would keep an earlier
        // test's application and preferences.
        Field utils = Utils.class.getDeclaredField("myWeakInstance");
        utils.setAccessible(true);
        utils.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Starts the activity the app last asked Android for, as Android would, and returns it. */
    public static <T extends Activity> T next(Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main thread while loaders and image loads work in the background, for 20 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for the gallery");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The user's and the host's part in the viewer and vault jobs' tests.

    /** Hands a finished activity's result to the activity that started it for one. */
    public static void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view, then lets the main thread run what the tap posted. */
    public static void tap(View view) {
        if (!view.isShown() || !view.isClickable())
            throw new AssertionError("Can't tap " + view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    public static void tapDialog(int which) {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /** Picks an item of the activity's toolbar menu, which must be shown and enabled. */
    public static void pickMenu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        if (menu.findItem(id) == null || !menu.findItem(id).isVisible() || !menu.findItem(id).isEnabled())
            throw new AssertionError("Can't pick menu item " + id);
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a section of MainActivity from its navigation drawer. */
    public static void showSection(Activity main, int section) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(section, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The n-th media item a list shows, once it shows it (section headers aside). */
    public static View item(final RecyclerView list, final int n) throws InterruptedException {
        final List<View> items = new ArrayList<>();
        idleUntil(() -> {
            items.clear();
            for (int i = 0; i < list.getChildCount(); i++)
                if (!(list.getChildAt(i) instanceof TextView))
                    items.add(list.getChildAt(i));
            return items.size() > n;
        });
        return items.get(n);
    }

    /** Waits for the viewer's pages, then taps the page on screen, which shows the bars. */
    public static FullScreenActivity showBars(FullScreenActivity viewer) throws InterruptedException {
        final ViewPager pager = viewer.findViewById(R.id.activity_full_screen_view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        View image = page(viewer).findViewById(R.id.layout_full_screen_imgDisplay);
        tap(image.isShown() ? image : page(viewer).findViewById(R.id.layout_full_screen_video_image));
        return viewer;
    }

    /** The viewer's page on screen. */
    public static View page(FullScreenActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.activity_full_screen_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        throw new AssertionError("No page on screen");
    }
}
