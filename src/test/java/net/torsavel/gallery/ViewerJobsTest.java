package net.torsavel.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.view.activities.FullScreenActivity;
import net.torsavel.gallery.view.activities.ImagesActivity;
import net.torsavel.gallery.view.activities.VideoPlayerActivity;

import ly.img.android.ui.activities.PhotoEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

/** The viewer's jobs (favourite, trash, delete, share, slideshow, edit, video), run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerJobsTest {

    private Activity main;
    private final File[] photos = new File[3];
    private File clip;

    /** Three photos and, oldest, a video in the camera folder; Explore lists them newest first. */
    @Before
    public void setUp() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        long now = System.currentTimeMillis();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < photos.length; i++)
            photos[i] = GalleryHost.photo(camera, "photo" + i + ".jpg", colors[i], now - i * 1000);
        clip = new File(camera, "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        clip.setLastModified(now - 3000);
        GalleryHost.fillMediaStore(camera);
        main = GalleryHost.startApp();
    }

    @Test
    public void favouriteOnAndOffFollowedByFavouritesScreenAndClearAll() throws Exception {
        View star = openFromExplore(0).findViewById(R.id.activity_full_screen_actionbar_favorite);
        GalleryHost.tap(star);
        assertEquals(1, favourites());
        GalleryHost.tap(star);
        assertEquals(0, favourites());
        GalleryHost.tap(star);
        assertEquals(1, favourites());
        GalleryHost.pickMenu(main, 0);
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_favorites_empty).getVisibility());
        assertEquals(0, new DatabaseHelper(main).getAllFavorites().size());
    }

    @Test
    public void trashedPhotoIsRestoredFromTheTrashScreen() throws Exception {
        moveToTrash(openFromExplore(0));
        File trashed = new File(Constants.TRASH_FOLDER_PATH + "photo0");
        assertTrue(trashed.isFile());
        assertFalse(photos[0].exists());
        assertNull(mediaUri(photos[0]));
        // An app update that raises the database's version keeps the trash.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(main.getDatabasePath("torsavel_gallery").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        file.setVersion(4);
        file.close();

        FullScreenActivity trash = openFromTrash();
        GalleryHost.tap(trash.findViewById(R.id.activity_full_screen_options_edit));
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(photos[0].isFile());
        assertFalse(trashed.exists());
        assertEquals(0, new DatabaseHelper(main).getAllTrash().size());
        assertNotNull(mediaUri(photos[0]));
    }

    @Test
    public void trashScreenDeletesForEver() throws Exception {
        moveToTrash(openFromExplore(1));
        FullScreenActivity trash = openFromTrash();
        GalleryHost.tap(trash.findViewById(R.id.activity_full_screen_options_delete));
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(Constants.TRASH_FOLDER_PATH + "photo1").exists());
        assertEquals(0, new DatabaseHelper(main).getAllTrash().size());
        assertTrue(trash.isFinishing());
    }

    @Test
    public void popupDeletesForEver() throws Exception {
        pickPopup(openFromExplore(0), R.id.menu_sort_pop_up_delete);
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(photos[0].exists());
        assertNull(mediaUri(photos[0]));
    }

    @Test
    public void shareEditInAndSetAsStartTheirChoosers() throws Exception {
        Uri photo = mediaUri(photos[0]);
        FullScreenActivity viewer = openFromExplore(0);
        GalleryHost.tap(viewer.findViewById(R.id.activity_full_screen_options_share));
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(photo, share.getParcelableExtra(Intent.EXTRA_STREAM));
        pickPopup(viewer, R.id.menu_sort_pop_up_edit_in);
        Intent edit = chosen();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(photo, edit.getData());
        pickPopup(viewer, R.id.menu_sort_pop_up_use_as);
        Intent setAs = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(photo, setAs.getData());
    }

    /** The slideshow goes on from the page the user moved to, not from the one the viewer opened on. */
    @Test
    public void slideshowAdvancesFromThePageOnScreen() throws Exception {
        FullScreenActivity viewer = openFromExplore(0);
        final ViewPager pager = viewer.findViewById(R.id.activity_full_screen_view_pager);
        pager.setCurrentItem(1);
        final List<Integer> shown = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                shown.add(position);
            }
        });
        pickPopup(viewer, R.id.menu_sort_pop_up_slide_show);
        try {
            GalleryHost.idleUntil(() -> pager.getCurrentItem() == 2);
        } finally {
            viewer.stopSlideShow();
        }
        assertEquals(List.of(2), shown);
    }

    /** A slideshow ends with its viewer. */
    @Test
    public void slideshowEndsWithTheViewer() throws Exception {
        GalleryHost.tap(GalleryHost.item(main.findViewById(R.id.recycler_view), 0));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        FullScreenActivity viewer = GalleryHost.showBars(controller.get());
        ViewPager pager = viewer.findViewById(R.id.activity_full_screen_view_pager);
        pickPopup(viewer, R.id.menu_sort_pop_up_slide_show);
        controller.pause().stop().destroy();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    /** The chosen theme reaches the viewer's window, which setContentView builds. */
    @Test
    public void viewerAppliesTheThemeBeforeItsContent() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("theme", Constants.THEME_DARK).commit();
        FullScreenActivity viewer = openFromExplore(0);
        int dark = main.getResources().getColor(android.support.v7.appcompat.R.color.background_material_dark, null);
        assertEquals(dark, ((ColorDrawable) viewer.getWindow().getDecorView().getBackground()).getColor());
    }

    /** Folder items are made without a type; Edit still knows them as images. */
    @Test
    public void editorRunsFromTheFolderViewerAndItsCopyIsScanned() throws Exception {
        GalleryHost.showSection(main, Constants.FOLDERS_FRAGMENT);
        GalleryHost.tap(GalleryHost.item(main.findViewById(R.id.fragment_folder_recycler_view), 0)
                .findViewById(R.id.adapter_folder_recycler_view_card_name));
        Activity folder = GalleryHost.next(ImagesActivity.class);
        GalleryHost.tap(GalleryHost.item(folder.findViewById(R.id.activity_images_recycler_view), 0));
        FullScreenActivity viewer = GalleryHost.showBars(GalleryHost.next(FullScreenActivity.class));
        GalleryHost.tap(viewer.findViewById(R.id.activity_full_screen_options_edit));
        GalleryHost.returnResult(viewer, GalleryHost.next(PhotoEditorActivity.class));
        File[] edited = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gallery Editor").listFiles();
        assertEquals(1, edited.length);
        assertTrue(edited[0].getName().startsWith("edited_") && edited[0].getName().endsWith("photo0.jpg"));
        assertTrue(photos[0].isFile());
        assertNotNull(mediaUri(edited[0]));
    }

    @Test
    public void videoPlaysItsFileAndPausesInThePlayer() throws Exception {
        FullScreenActivity viewer = openFromExplore(3);
        GalleryHost.tap(GalleryHost.page(viewer).findViewById(R.id.layout_full_screen_video_play));
        VideoPlayerActivity player = GalleryHost.next(VideoPlayerActivity.class);
        BetterVideoPlayer view = player.findViewById(R.id.activity_video_player_video);
        VideoView video = (VideoView) view.getChildAt(0);
        assertEquals(Uri.fromFile(clip).toString(), shadowOf(video).getVideoURIString());
        // The host has the video ready; the player starts it by itself.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        // A tap on the picture shows the controls.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GalleryHost.tap(player.findViewById(R.id.activity_video_player_pause));
        assertFalse(video.isPlaying());
        GalleryHost.tap(player.findViewById(R.id.activity_video_player_play));
        assertTrue(video.isPlaying());
    }

    /** A trashed video's row keeps only its folder; play must still hand on the file. */
    @Test
    public void videoFromTheTrashPlaysTheFileItself() throws Exception {
        moveToTrash(openFromExplore(3));
        GalleryHost.tap(GalleryHost.page(openFromTrash()).findViewById(R.id.layout_full_screen_video_play));
        String path = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("path");
        assertEquals(Constants.TRASH_FOLDER_PATH + "clip", path);
        assertTrue(new File(path).isFile());
    }

    /** Taps the n-th item in Explore and returns the viewer it opens, with its bars shown. */
    private FullScreenActivity openFromExplore(int n) throws Exception {
        GalleryHost.tap(GalleryHost.item(main.findViewById(R.id.recycler_view), n));
        return GalleryHost.showBars(GalleryHost.next(FullScreenActivity.class));
    }

    private FullScreenActivity openFromTrash() throws Exception {
        GalleryHost.showSection(main, Constants.TRASH_FRAGMENT);
        RecyclerView trash = main.findViewById(R.id.fragment_trash_recycler_view);
        GalleryHost.tap(GalleryHost.item(trash, 0));
        assertEquals(1, trash.getAdapter().getItemCount());
        return GalleryHost.showBars(GalleryHost.next(FullScreenActivity.class));
    }

    private static void moveToTrash(FullScreenActivity viewer) {
        GalleryHost.tap(viewer.findViewById(R.id.activity_full_screen_options_delete));
        GalleryHost.tapDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickPopup(FullScreenActivity viewer, int id) {
        GalleryHost.tap(viewer.findViewById(R.id.activity_full_screen_actionbar_more));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent chosen() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens the Favourites screen and counts what it shows. */
    private int favourites() throws Exception {
        GalleryHost.showSection(main, Constants.FAVORITES_FRAGMENT);
        RecyclerView list = main.findViewById(R.id.fragment_favorites_recycler_view);
        return list.isShown() ? list.getAdapter().getItemCount() : 0;
    }

    /** The media store's uri for a file, or null when it has no row. */
    private Uri mediaUri(File file) {
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor row = main.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getPath()}, null)) {
            return row.moveToFirst() ? Uri.withAppendedPath(files, row.getString(0)) : null;
        }
    }
}
