package net.torsavel.gallery.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.torsavel.gallery.Constants;
import net.torsavel.gallery.GalleryHost;
import net.torsavel.gallery.R;
import net.torsavel.gallery.view.fragments.ExploreFragment;
import net.torsavel.gallery.view.fragments.FavoritesFragment;
import net.torsavel.gallery.view.fragments.FoldersFragment;
import net.torsavel.gallery.view.fragments.SettingsExcludesFragment;
import net.torsavel.gallery.view.fragments.TrashFragment;
import net.torsavel.gallery.view.fragments.VaultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private Activity activity;

    /** Three photos taken today in the camera folder, then the app started as Android starts it. */
    @Before
    public void setUp() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++)
            GalleryHost.photo(camera, "photo" + i + ".jpg", colors[i], System.currentTimeMillis());
        GalleryHost.fillMediaStore(camera);
        activity = GalleryHost.startApp();
    }

    @Test
    public void startsOnImagesAndShowsThemInExplore() throws Exception {
        final RecyclerView explore = activity.findViewById(R.id.recycler_view);
        final Drawable.ConstantState placeholder = activity.getDrawable(R.drawable.placeholder).getConstantState();
        GalleryHost.idleUntil(() -> {
            int shown = 0;
            for (int i = 0; i < explore.getChildCount(); i++) {
                ImageView image = explore.getChildAt(i).findViewById(R.id.image);
                if (image != null && image.getDrawable() != null && image.getDrawable().getConstantState() != placeholder)
                    shown++;
            }
            return shown == 3;
        });
        assertEquals("Gallery", activity.getTitle().toString());
        // One day, so one header above the three photos.
        assertEquals(4, explore.getAdapter().getItemCount());
        assertEquals("Today", ((TextView) explore.getChildAt(0)).getText().toString());
    }

    @Test
    public void opensEachSection() {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        ViewGroup container = activity.findViewById(R.id.main_container);
        int[] sections = {Constants.FOLDERS_FRAGMENT, Constants.FAVORITES_FRAGMENT, Constants.TRASH_FRAGMENT,
                Constants.VAULT_FRAGMENT, Constants.SETTINGS_FRAGMENT, Constants.EXPLORE_FRAGMENT};
        Class<?>[] fragments = {FoldersFragment.class, FavoritesFragment.class, TrashFragment.class,
                VaultFragment.class, SettingsExcludesFragment.class, ExploreFragment.class};
        String[] titles = {"Folders", "Favorites", "Trash", "Vault", "Settings", "Gallery"};
        for (int i = 0; i < sections.length; i++) {
            navigation.getMenu().performIdentifierAction(sections[i], 0);
            shadowOf(Looper.getMainLooper()).idle();
            Object shown = sections[i] == Constants.SETTINGS_FRAGMENT
                    ? activity.getFragmentManager().findFragmentById(R.id.main_container)
                    : ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertTrue(titles[i], fragments[i].isInstance(shown));
            assertEquals(titles[i], activity.getTitle().toString());
            assertEquals(titles[i], 1, container.getChildCount());
        }
    }
}
