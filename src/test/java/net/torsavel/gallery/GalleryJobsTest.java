package net.torsavel.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.includes.MediaStoreDataLoader;
import net.torsavel.gallery.view.activities.FullScreenActivity;
import net.torsavel.gallery.view.activities.ImagesActivity;
import net.torsavel.gallery.view.activities.InfoActivity;
import net.torsavel.gallery.view.fragments.ExploreFragment;
import net.torsavel.gallery.view.fragments.FavoritesFragment;
import net.torsavel.gallery.view.fragments.FoldersFragment;
import net.torsavel.gallery.view.fragments.LocationsFragment;
import net.torsavel.gallery.view.fragments.SettingsExcludesFragment;
import net.torsavel.gallery.view.fragments.TrashFragment;
import net.torsavel.gallery.view.fragments.VaultFragment;
import net.torsavel.gallery.view.other.BottomSheetFragment;
import net.torsavel.gallery.view.widgets.vertical.VerticalWidget;
import net.torsavel.gallery.view.widgets.vertical.WidgetVerticalService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The gallery's jobs as a user runs them from MainActivity, on photos in two folders: the camera
 * (two taken today at one place, one with EXIF camera data, and one yesterday at another place)
 * and screenshots (one yesterday, with no place).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp", shadows = GalleryJobsTest.PlaceGeocoder.class)
public class GalleryJobsTest {

    /** The geocoder the host would ask: every point south of 39° is in Lisbon, and it knows no other. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (latitude > 39)
                return Collections.emptyList();
            Address address = new Address(Locale.getDefault());
            address.setLocality("Lisbon");
            address.setCountryName("Portugal");
            return Collections.singletonList(address);
        }
    }

    private long today;
    private File camera, screens;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        today = noon.getTimeInMillis();
        long yesterday = today - 24 * 3600 * 1000;
        File storage = Environment.getExternalStorageDirectory();
        camera = new File(storage, "DCIM/Camera");
        screens = new File(storage, "Pictures/Screens");
        File a = GalleryHost.photo(camera, "a.jpg", Color.RED, today);
        ExifInterface exif = placed(a, "38/1,43/1,0/1", "9/1,9/1,0/1");
        exif.setAttribute(ExifInterface.TAG_MAKE, "Torsavel");
        exif.setAttribute(ExifInterface.TAG_MODEL, "T1");
        exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "430/100");
        exif.setAttribute(ExifInterface.TAG_APERTURE, "1.8");
        exif.setAttribute(ExifInterface.TAG_ISO, "100");
        exif.saveAttributes();
        a.setLastModified(today);
        // b at the same place as a once rounded, c at another.
        File b = GalleryHost.photo(camera, "b.jpg", Color.GREEN, today - 60000);
        placed(b, "38/1,43/1,10/1", "9/1,9/1,0/1").saveAttributes();
        b.setLastModified(today - 60000);
        File c = GalleryHost.photo(camera, "c.jpg", Color.BLUE, yesterday);
        placed(c, "39/1,36/1,36/1", "9/1,4/1,12/1").saveAttributes();
        c.setLastModified(yesterday);
        GalleryHost.photo(screens, "s.png", Color.YELLOW, yesterday - 60000);
        GalleryHost.fillMediaStore(camera, screens);
    }

    /** The photo's EXIF with a place north and west, for the caller to save. */
    private static ExifInterface placed(File photo, String latitude, String longitude) throws IOException {
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        return exif;
    }

    private void start() throws Exception {
        main = GalleryHost.startApp();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ViewPager pager(final Activity viewer) throws InterruptedException {
        final ViewPager pager = viewer.findViewById(R.id.activity_full_screen_view_pager);
        GalleryHost.idleUntil(() -> pager.getAdapter() != null);
        return pager;
    }

    private static int columns(final RecyclerView list) {
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    /** Two fingers below the items closing from 600 to 500 pixels apart over 300 ms. */
    private static void pinchIn(RecyclerView list) {
        long time = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0, 1}, {MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 600, 2},
                {MotionEvent.ACTION_MOVE, 560, 2}, {MotionEvent.ACTION_MOVE, 500, 2},
                {MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 500, 2}, {MotionEvent.ACTION_UP, 0, 1}};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[steps[i][2]];
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[steps[i][2]];
            for (int f = 0; f < fingers.length; f++) {
                fingers[f] = new MotionEvent.PointerProperties();
                fingers[f].id = f;
                at[f] = new MotionEvent.PointerCoords();
                at[f].x = 10 + f * steps[i][1];
                at[f].y = 800;
            }
            MotionEvent event = MotionEvent.obtain(time, time + (i < 3 ? 10 * i : 300 + i), steps[i][0], fingers.length,
                    fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void eachSectionOpensFromTheDrawerInPlaceOfTheLast() throws Exception {
        start();
        GalleryHost.item(main.findViewById(R.id.recycler_view), 0);
        ViewGroup container = main.findViewById(R.id.main_container);
        int[] sections = {Constants.FOLDERS_FRAGMENT, Constants.FAVORITES_FRAGMENT, Constants.TRASH_FRAGMENT,
                Constants.LOCATIONS_FRAGMENT, Constants.VAULT_FRAGMENT, Constants.SETTINGS_FRAGMENT, Constants.EXPLORE_FRAGMENT};
        Class<?>[] fragments = {FoldersFragment.class, FavoritesFragment.class, TrashFragment.class,
                LocationsFragment.class, VaultFragment.class, SettingsExcludesFragment.class, ExploreFragment.class};
        String[] titles = {"Folders", "Favorites", "Trash", "Locations", "Vault", "Settings", "Gallery"};
        for (int i = 0; i < sections.length; i++) {
            GalleryHost.showSection(main, sections[i]);
            Object shown = sections[i] == Constants.SETTINGS_FRAGMENT
                    ? main.getFragmentManager().findFragmentById(R.id.main_container)
                    : ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertTrue(titles[i], fragments[i].isInstance(shown));
            assertEquals(titles[i], main.getTitle().toString());
            assertEquals(titles[i], 1, container.getChildCount());
        }
    }

    @Test
    public void exploreGroupsByDayPinchesFromTheSavedCountAndOpensTheViewer() throws Exception {
        start();
        final RecyclerView explore = main.findViewById(R.id.recycler_view);
        GalleryHost.tap(GalleryHost.item(explore, 2));
        assertEquals(6, explore.getAdapter().getItemCount());
        assertEquals("Today", ((TextView) explore.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("Yesterday", ((TextView) explore.findViewHolderForAdapterPosition(3).itemView).getText().toString());
        viewerOn(4, 2);

        assertEquals(2, columns(explore));
        pinchIn(explore);
        GalleryHost.idleUntil(() -> columns(explore) == 3);
        // Explore again: it starts from the saved count, and the next pinch goes on from there.
        GalleryHost.showSection(main, Constants.FOLDERS_FRAGMENT);
        GalleryHost.showSection(main, Constants.EXPLORE_FRAGMENT);
        final RecyclerView again = main.findViewById(R.id.recycler_view);
        GalleryHost.idleUntil(() -> again.getAdapter() != null && columns(again) == 3);
        pinchIn(again);
        GalleryHost.idleUntil(() -> columns(again) == 4);
        assertEquals(4, main.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(Constants.SHARED_PREF_EXPLORE_GRID_COUNT, 0));
    }

    /** The viewer the app opened pages through so many items, on the given one. */
    private static void viewerOn(int pages, int page) throws InterruptedException {
        ViewPager pager = pager(GalleryHost.next(FullScreenActivity.class));
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals(page, pager.getCurrentItem());
    }

    /** The album screen the app opened shows its header and rows; its last item opens the viewer among all. */
    private static void albumOpensTheViewerOnItsLast(String header, int rows, int pages) throws InterruptedException {
        ImagesActivity album = GalleryHost.next(ImagesActivity.class);
        RecyclerView items = album.findViewById(R.id.activity_images_recycler_view);
        assertEquals(header, text(album, R.id.activity_images_header_text));
        assertEquals(rows, items.getAdapter().getItemCount());
        GalleryHost.tap(GalleryHost.item(items, pages - 1));
        viewerOn(pages, pages - 1);
    }

    /** Folders opens on the camera and screenshot folders; the row of the first one. */
    private RecyclerView folders() throws InterruptedException {
        GalleryHost.showSection(main, Constants.FOLDERS_FRAGMENT);
        final RecyclerView folders = main.findViewById(R.id.fragment_folder_recycler_view);
        GalleryHost.idleUntil(() -> folders.findViewHolderForAdapterPosition(0) != null);
        return folders;
    }

    private static boolean shows(RecyclerView folders, int variant) {
        return folders.getChildAt(0).findViewById(variant).getVisibility() == View.VISIBLE;
    }

    @Test
    public void foldersChangeLayoutFromTheMenuAndOpenWithAllTheirItems() throws Exception {
        start();
        RecyclerView folders = folders();
        assertEquals(2, folders.getAdapter().getItemCount());
        assertTrue(shows(folders, R.id.adapter_folder_recycler_view_card));
        main.findViewById(R.id.menu_fragment_folder_view_type).performClick();
        PopupMenu layouts = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(layouts).getOnMenuItemClickListener().onMenuItemClick(layouts.getMenu().findItem(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(folders, R.id.adapter_folder_recycler_view_list));
        GalleryHost.showSection(main, Constants.EXPLORE_FRAGMENT);
        folders = folders();
        assertTrue(shows(folders, R.id.adapter_folder_recycler_view_list));

        folders.getChildAt(0).findViewById(R.id.adapter_folder_recycler_view_list_name).performClick();
        // Today: a and b; yesterday: c.
        albumOpensTheViewerOnItsLast("Camera", 5, 3);
    }

    /** The sheet for the camera folder, from its "more" button. */
    private BottomSheetFragment more(RecyclerView folders) {
        folders.getChildAt(0).findViewById(R.id.adapter_folder_recycler_view_card_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Object fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (fragment instanceof BottomSheetFragment)
                return (BottomSheetFragment) fragment;
        throw new AssertionError("No sheet");
    }

    @Test
    public void folderSheetShowsDetailsStartsASlideshowAndExcludes() throws Exception {
        start();
        RecyclerView folders = folders();
        more(folders).getDialog().findViewById(R.id.bottom_sheet_details).performClick();
        InfoActivity details = GalleryHost.next(InfoActivity.class);
        assertEquals(camera.getPath(), text(details, R.id.activity_info_image_general_header));
        assertEquals("Photos : 3\nVideos : 0\nOther : 0",
                text(details, R.id.activity_info_image_general_desc));

        more(folders).getDialog().findViewById(R.id.bottom_sheet_slideshow).performClick();
        FullScreenActivity slideshow = GalleryHost.next(FullScreenActivity.class);
        final ViewPager pager = pager(slideshow);
        assertEquals(3, pager.getAdapter().getCount());
        GalleryHost.idleUntil(() -> pager.getCurrentItem() == 1);
        slideshow.stopSlideShow();

        more(folders).getDialog().findViewById(R.id.bottom_sheet_exclude).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(camera.getPath(), new DatabaseHelper(main).getAllExcludes().get(0).getPath());
        assertEquals(1, folders.getAdapter().getItemCount());

        // With the last folder excluded the list is empty.
        more(folders).getDialog().findViewById(R.id.bottom_sheet_exclude).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, folders.getAdapter().getItemCount());
    }

    /** The details screen of the n-th item in Explore. */
    private InfoActivity details(int n) throws Exception {
        GalleryHost.tap(GalleryHost.item(main.findViewById(R.id.recycler_view), n));
        GalleryHost.showBars(GalleryHost.next(FullScreenActivity.class)).findViewById(R.id.activity_full_screen_options_info).performClick();
        return GalleryHost.next(InfoActivity.class);
    }

    @Test
    public void imageDetailsShowDateSizeCameraPlaceAndMap() throws Exception {
        start();
        InfoActivity info = details(0);
        final TextView map = info.findViewById(R.id.activity_info_image_map);
        GalleryHost.idleUntil(() -> map.getText().length() > 0);
        assertEquals(new SimpleDateFormat("MMMM d,yyyy").format(new Date(today)), text(info, R.id.activity_info_image_date_header));
        assertEquals(new File(camera, "a.jpg").getPath(), text(info, R.id.activity_info_image_general_header));
        assertTrue(text(info, R.id.activity_info_image_general_desc).matches("0.0MP +64 x 48 +[0-9.]+kB"));
        assertEquals("Torsavel T1", text(info, R.id.activity_info_image_camera_header));
        assertTrue(text(info, R.id.activity_info_image_camera_desc).matches("4.3mm +f/1.8 +ISO100"));
        assertTrue(text(info, R.id.activity_info_image_location_desc).matches("38.71666.*,-9.15 +Lisbon,Portugal"));
        assertTrue(map.getText().toString().startsWith("Marker at 38.71666"));

        // A place the geocoder finds no address for keeps its coordinates and map.
        info = details(2);
        final TextView otherMap = info.findViewById(R.id.activity_info_image_map);
        GalleryHost.idleUntil(() -> otherMap.getText().length() > 0);
        assertTrue(text(info, R.id.activity_info_image_location_desc).matches("39.61.*,-9.07[0-9]*"));
    }

    @Test
    public void locationsListThePlacesWithTheirCountsAndOpenTheAlbumOfOne() throws Exception {
        start();
        GalleryHost.showSection(main, Constants.LOCATIONS_FRAGMENT);
        final ListView places = main.findViewById(android.R.id.list);
        GalleryHost.idleUntil(() -> places.getChildCount() == 2);
        assertEquals("38.72,-9.15 (2)", ((TextView) places.getChildAt(0)).getText().toString());
        assertEquals("39.61,-9.07 (1)", ((TextView) places.getChildAt(1)).getText().toString());
        places.performItemClick(places.getChildAt(0), 0, 0);
        // Today: a and b.
        albumOpensTheViewerOnItsLast("38.72,-9.15", 3, 2);
    }

    @Test
    public void widgetListsMediaOutsideExcludedFoldersAndOpensTheTappedOne() throws Exception {
        // The newest, a camera-sized photo.
        File big = new File(camera, "big.jpg");
        try (OutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        big.setLastModified(today + 60000);
        GalleryHost.addToMediaStore(big);
        start();
        new DatabaseHelper(main).addExclude(screens.getPath());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        int widget = widgets.createWidget(VerticalWidget.class, R.layout.widget_vertical);
        // The launcher shows the widget in a host view, which a list needs for its remote adapter.
        ListView list = (ListView) widgets.getViewFor(widget);
        new AppWidgetHostView(main).addView(list);
        widgets.getAppWidgetProviderFor(widget).onUpdate(main, AppWidgetManager.getInstance(main), new int[]{widget});
        assertEquals(4, list.getAdapter().getCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        // The launcher's part: the rows it gets from the widget's factory are collection items.
        RemoteViews row = Robolectric.buildService(WidgetVerticalService.class).create().get().onGetViewFactory(new Intent()).getViewAt(0);
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        row.reapply(main, list.getChildAt(0));
        // Its row carries it scaled down, within what a widget row may take to the launcher.
        ImageView image = list.getChildAt(0).findViewById(R.id.image);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() <= 400);
        list.getChildAt(0).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FullScreenActivity viewer = GalleryHost.next(FullScreenActivity.class);
        assertEquals(1, pager(viewer).getAdapter().getCount());
        long newest = new MediaStoreDataLoader(main).loadInBackground().get(0).rowId;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + newest, viewer.getIntent().getParcelableExtra("data").toString());
    }

    @Test
    public void settingsRemoveAnExcludedFolderAndChooseTheDarkTheme() throws Exception {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addExclude(screens.getPath());
        start();
        GalleryHost.showSection(main, Constants.SETTINGS_FRAGMENT);
        final ListView excludes = main.findViewById(R.id.settings_fragment_excludes_list);
        GalleryHost.idleUntil(() -> excludes.getChildCount() == 1);
        assertEquals(screens.getPath(), ((TextView) excludes.getChildAt(0)).getText().toString());
        excludes.performItemClick(excludes.getChildAt(0), 0, 0);
        assertTrue(new DatabaseHelper(main).getAllExcludes().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.settings_fragment_excludes_empty).getVisibility());

        main.findViewById(R.id.settings_fragment_theme).performClick();
        assertEquals(Constants.THEME_DARK, PreferenceManager.getDefaultSharedPreferences(main).getString(Constants.SHARED_PREF_ITEM_THEME, null));
        // The next screen opened is dark.
        GalleryHost.showSection(main, Constants.FOLDERS_FRAGMENT);
        folders().getChildAt(0).findViewById(R.id.adapter_folder_recycler_view_card_name).performClick();
        TypedValue textColor = new TypedValue();
        GalleryHost.next(ImagesActivity.class).getTheme().resolveAttribute(R.attr.primaryText, textColor, true);
        assertEquals(R.color.text_on_dark, textColor.resourceId);
    }
}
