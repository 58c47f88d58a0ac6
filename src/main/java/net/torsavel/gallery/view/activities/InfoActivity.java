/*
 * Shows a details screen for either one image or one folder, chosen by the "type" and "path"
 * intent extras that onCreate reads. For an image it reads EXIF tags to fill the date, size and
 * resolution, camera and location rows, looks up a place name for the GPS point, and drops a
 * marker on an embedded map once the map is ready. For a folder it shows the folder's modified
 * time and counts its entries by file extension, then hides the camera and map rows. Small helpers
 * turn raw numbers into display strings, and the lifecycle methods pass each callback on to the
 * MapView, which needs them to render.
 */
package net.torsavel.gallery.view.activities;

import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.torsavel.gallery.R;
import net.torsavel.gallery.utils.Utils;

public class InfoActivity extends AppCompatActivity {

    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_IMAGE = 1;
    /**
     * Display mode taken from the "type" extra in onCreate; it selects which panel gets filled.
     */
    int TYPE;
    String PATH;
    /**
     * Theme name captured in onCreate so that onResume can tell whether it changed while the
     * screen was away.
     */
    String THEME;
    Utils utils;
    MapView mMapView;
    private GoogleMap googleMap;

    @Bind(R.id.activity_info_image)
    LinearLayout imageLayout;
    @Bind(R.id.activity_info_image_date_header)
    TextView imageDateHeader;
    @Bind(R.id.activity_info_image_date_desc)
    TextView imageDateDesc;
    @Bind(R.id.activity_info_image_general_header)
    TextView imageGeneralHeader;
    @Bind(R.id.activity_info_image_general_desc)
    TextView imageGeneralDesc;
    @Bind(R.id.activity_info_image_camera_header)
    TextView imageCameraHeader;
    @Bind(R.id.activity_info_image_camera_desc)
    TextView imageCameraDesc;
    @Bind(R.id.activity_info_image_location_header)
    TextView imageLocationHeader;
    @Bind(R.id.activity_info_image_location_desc)
    TextView imageLocationDesc;
    @Bind(R.id.activity_info_image_camera_container)
    LinearLayout cameraContainer;
    @Bind(R.id.activity_info_image_map_container)
    LinearLayout mapContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = Utils.getInstance(this);
        utils.setTheme(this);
        THEME = utils.getTheme();
        setContentView(R.layout.activity_info);
        setTitle("Info");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding comes after setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this, this);

        mMapView = findViewById(R.id.activity_info_image_map);
        // MapView must receive the activity's lifecycle calls; this call and the forwarding
        // methods further down keep it in step.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();
        try {
            // A failure here is only logged, so the rest of the screen still fills.
            MapsInitializer.initialize(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no "type" extra the folder panel is shown; a value other than 0 or 1 fills neither
        // panel.
        TYPE = getIntent().getIntExtra("type",TYPE_FOLDER);
        PATH = getIntent().getStringExtra("path");

        if(TYPE == TYPE_IMAGE) {

            imageLayout.setVisibility(View.VISIBLE);

            // Any exception in this block ends it early: rows set before the throw keep their text
            // and later rows stay at their layout defaults.
            try {
                ExifInterface exif = new ExifInterface(PATH);

                imageDateHeader.setText(getDateBig(lastModifiedDate(PATH)));
                imageDateDesc.setText(getDateSmall(lastModifiedDate(PATH)));

                // Files inside the vault folder show only "Vault/" plus the file name instead of
                // the full path.
                if (PATH.contains("TorsaVel/Gallery/.vault")) {
                    imageGeneralHeader.setText("Vault/" + PATH.substring(PATH.lastIndexOf("/") + 1));
                } else {
                    imageGeneralHeader.setText(PATH);
                }

                // Pixel count is width times length; for example 4000 x 3000 gives 12,000,000,
                // shown as "12.0MP     4000 x 3000     " followed by the file size. Without the
                // size tags both count as 0.
                int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int length = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                imageGeneralDesc.setText(getMegaPixel(width * length) + "     "
                        + width + " x " + length
                        + "     " + getFileSize());

                // The make tag decides whether camera data exists; without it the whole camera row
                // is hidden.
                if (exif.getAttribute(ExifInterface.TAG_MAKE) != null) {
                    imageCameraHeader.setText(exif.getAttribute(ExifInterface.TAG_MAKE) + " " + exif.getAttribute(ExifInterface.TAG_MODEL));
                    imageCameraDesc.setText(getDistance(exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH)) + "     f/" + exif.getAttribute(ExifInterface.TAG_APERTURE)
                            + "     ISO" + exif.getAttribute(ExifInterface.TAG_ISO));
                } else {
                    cameraContainer.setVisibility(View.GONE);
                }

                final float[] latLong = new float[2];
                // getLatLong fills latLong with latitude and then longitude, and returns false
                // when the GPS tags are absent.
                boolean hasLatLong = exif.getLatLong(latLong);
                if (hasLatLong) {
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    // With no network or no address found, the coordinates and the map still show.
                    String place = "";
                    try {
                        List<Address> addresses = geocoder.getFromLocation(latLong[0], latLong[1], 1);
                        String cityName = addresses.get(0).getLocality();
                        String countryName = addresses.get(0).getCountryName();
                        place = "     " + cityName + "," + countryName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    imageLocationDesc.setText(String.valueOf(latLong[0] + "," + latLong[1]) + place);

                    // The map becomes ready only later, so the callback reads the final latLong
                    // array captured here.
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap mMap) {
                            googleMap = mMap;
                            // For dropping a marker at a point on the Map
                            googleMap.addMarker(new MarkerOptions().position(new LatLng(latLong[0], latLong[1])));

                            // For zooming automatically to the location of the marker
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latLong[0], latLong[1])).zoom(12).build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        }
                    });
                } else {
                    // Both the view and its container are hidden so that no empty space is left.
                    mMapView.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (TYPE == TYPE_FOLDER) {
            // Folder time comes from File.lastModified, which returns 0 for a missing path, so the
            // epoch would be shown.
            imageDateHeader.setText(getDateBig(getFolderTime(PATH)));
            imageDateDesc.setText(getDateSmall(getFolderTime(PATH)));
            imageGeneralHeader.setText(PATH);
            int[] counts = countFolderFiles(PATH);
            // counts holds images, videos and others, in that order.
            imageGeneralDesc.setText("Photos : " + String.valueOf(counts[0]) + "\nVideos : " + String.valueOf(counts[1]) + "\n" +
                    "Other : " + counts[2]);
            mMapView.setVisibility(View.GONE);
            cameraContainer.setVisibility(View.GONE);
            mapContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like Back, and super is still called afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The file length is divided by 1024 in integer arithmetic, then twice more, and the first
     * scaled value that reaches 1 is rounded to one decimal; for example a length of 3,145,728
     * gives 3072, then 3.0, so the method returns "3.0MB".
     */
    private String getFileSize() {
        File file = new File(PATH);
        double kilobytes = file.length() / 1024;
        double megabytes = kilobytes / 1024;
        double gigabytes = megabytes / 1024;
        double toReturn;
        if (gigabytes < 1) {
            if (megabytes < 1) {
                toReturn = Math.round((kilobytes * 10.0)) / 10.0;
                return String.valueOf(toReturn) + "kB";
            }
            toReturn =  Math.round((megabytes * 10.0)) / 10.0;
            return String.valueOf(toReturn) + "MB";
        }

        toReturn = Math.round((gigabytes * 10.0)) / 10.0;
        return String.valueOf(toReturn) + "GB";
    }

    /**
     * Turns an EXIF rational such as "430/100" into 4.3 and returns "4.3mm"; input without a slash
     * throws, and the caller's catch absorbs it.
     */
    private String getDistance(String item) {
        String[] separated;
        separated = item.split("\\/");
        double separate = Double.valueOf(separated[0]) / Double.valueOf(separated[1]);
        double distance = Math.round((separate * 10.0)) / 10.0;

        return String.valueOf(distance ) + "mm";
    }

    /**
     * Divides a pixel count by one million and rounds to one decimal, so 12,000,000 becomes
     * "12.0MP" and 1,950,000 becomes "2.0MP".
     */
    private String getMegaPixel(double item) {
        double separate = item / 1000000;
        double megaPixel = Math.round((separate * 10.0)) / 10.0;

        return String.valueOf(megaPixel ) + "MP";
    }

    private long lastModifiedDate(String path) {
        File file = new File(path);
        return file.lastModified();
    }

    /**
     * Full month name, day and year, with names in the default locale.
     */
    private String getDateBig(long toformat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d,yyyy");
        Date date = new Date(toformat);
        return dateFormat.format(date);
    }

    /**
     * Weekday with 12-hour time and an AM/PM marker.
     */
    private String getDateSmall(long toformat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE hh:mm a");
        Date date = new Date(toformat);
        return dateFormat.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Clears the bound view fields after the map has been destroyed.
        ButterKnife.unbind(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Reapplies the theme only if it changed after onCreate captured THEME.
        if (!THEME.equals(utils.getTheme())){
            utils.setTheme(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Sorts the direct entries of path by name suffix: the image suffixes match in lower or upper
     * case, the video suffixes only in lower case, and everything else, subfolders included,
     * counts as other. For example, a.JPG, b.mp4 and c.MP4 give {1, 1, 1}.
     */
    private int[] countFolderFiles (String path) {
        File f = new File(path);
        File[] files = f.listFiles();
        int countImage = 0;
        int countVideos = 0;
        int countOther = 0;
        // listFiles() returns null for unreadable or missing folders
        if (files == null) {
            return new int[] {countImage, countVideos, countOther};
        }
        for (File inFile : files) {
            String name = inFile.getName().toLowerCase(Locale.ROOT);
            if (name.endsWith(".jpg") || name.endsWith(".JPG") || name.endsWith(".jpeg") || name.endsWith(".JPEG") ||
                    name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".gif") || name.endsWith(".GIF") ||
                    name.endsWith(".bmp") || name.endsWith(".BMP")){
                countImage++;
            } else if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".ts") ||
                    name.endsWith(".webm")){
                countVideos++;
            } else {
                countOther++;
            }
        }
        return new int[] {countImage, countVideos, countOther};
    }

    private long getFolderTime (String path) {
        File file = new File(path);
        return file.lastModified();
    }
}
