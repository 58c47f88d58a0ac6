package net.torsavel.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: surefire leaves it out unless it is named with
 * -Dtest. Starts the gallery on the image files in -Dgallery.images and saves the screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp")
public class StartGallery {

    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("gallery.images"));
        File png = new File(System.getProperty("gallery.png", "target/gallery-screen.png")).getAbsoluteFile();
        GalleryHost.fillMediaStore(folder);
        Activity activity = GalleryHost.startApp();
        final RecyclerView explore = activity.findViewById(R.id.recycler_view);
        GalleryHost.idleUntil(() -> explore.getChildCount() > 0);
        long settled = System.currentTimeMillis() + 3000;
        GalleryHost.idleUntil(() -> System.currentTimeMillis() > settled);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }
}
