package net.torsavel.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host part Android does for the gallery under Robolectric: the device's media store (the
 * stand-in, filled from a folder of files), the storage permission the user grants, and the start
 * of the manifest's launcher activity once Robolectric has created MyApplication.
 */
public final class GalleryHost {

    private GalleryHost() {
    }

    /** Registers the media-store stand-in and adds a row for each file in the folder. */
    public static void fillMediaStore(File folder) {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        Application app = RuntimeEnvironment.getApplication();
        for (File file : folder.listFiles()) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        }
    }

    /** Grants the storage permission and starts the launcher activity the manifest names. */
    public static Activity startApp() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Runs the main thread while loaders and image loads work in the background, for 20 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for the gallery");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
