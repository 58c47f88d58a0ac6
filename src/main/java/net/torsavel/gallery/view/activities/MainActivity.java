/*
 * The launcher. It applies the saved theme, shows the toolbar in an app bar the sections can
 * expand, and switches between the sections that have a fragment, numbered as in Constants, from
 * the navigation drawer. Before the first section it makes sure of the storage permission the
 * media queries need, and on the app's first run it creates the app's folders.
 */
package net.torsavel.gallery.view.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import net.torsavel.gallery.Constants;
import net.torsavel.gallery.R;
import net.torsavel.gallery.utils.Utils;
import net.torsavel.gallery.view.fragments.ExploreFragment;
import net.torsavel.gallery.view.fragments.FavoritesFragment;
import net.torsavel.gallery.view.fragments.FoldersFragment;
import net.torsavel.gallery.view.fragments.LocationsFragment;
import net.torsavel.gallery.view.fragments.SettingsExcludesFragment;
import net.torsavel.gallery.view.fragments.TrashFragment;
import net.torsavel.gallery.view.fragments.VaultFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final int REQUEST_STORAGE = 1;
    /**
     * From Android 13 the media queries need the media permissions instead of the storage one.
     */
    private static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Utils utils;
    AppBarLayout appBar;
    DrawerLayout drawer;
    NavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = Utils.getInstance(this);
        utils.setTheme(this);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBar = findViewById(R.id.app_bar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_open, R.string.navigation_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigation = findViewById(R.id.navigation_view);
        Menu menu = navigation.getMenu();
        menu.add(0, Constants.EXPLORE_FRAGMENT, 0, "Explore");
        menu.add(0, Constants.FOLDERS_FRAGMENT, 0, "Folders");
        menu.add(0, Constants.FAVORITES_FRAGMENT, 0, "Favorites");
        menu.add(0, Constants.TRASH_FRAGMENT, 0, "Trash");
        menu.add(0, Constants.LOCATIONS_FRAGMENT, 0, "Locations");
        menu.add(0, Constants.VAULT_FRAGMENT, 0, "Vault");
        menu.add(0, Constants.SETTINGS_FRAGMENT, 0, "Settings");
        menu.setGroupCheckable(0, true, true);
        navigation.setNavigationItemSelectedListener(this);

        // A recreated activity gets its section back from the fragment managers.
        if (savedInstanceState == null) {
            if (ContextCompat.checkSelfPermission(this, STORAGE_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
                start();
            else
                ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            Toast.makeText(this, "The gallery needs access to your photos and videos", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void start() {
        if (utils.isFirstTime()) {
            utils.initAppFolder();
            utils.setNotFirstTime();
        }
        showSection(Constants.EXPLORE_FRAGMENT);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        showSection(item.getItemId());
        drawer.closeDrawers();
        return true;
    }

    /**
     * Settings is a framework fragment and the others are support fragments, so the container is
     * emptied in the one manager before the other fills it.
     */
    private void showSection(int section) {
        Fragment fragment;
        switch (section) {
            case Constants.FOLDERS_FRAGMENT:
                fragment = new FoldersFragment();
                break;
            case Constants.FAVORITES_FRAGMENT:
                fragment = new FavoritesFragment();
                break;
            case Constants.TRASH_FRAGMENT:
                fragment = new TrashFragment();
                break;
            case Constants.LOCATIONS_FRAGMENT:
                fragment = new LocationsFragment();
                break;
            case Constants.VAULT_FRAGMENT:
                fragment = new VaultFragment();
                break;
            case Constants.SETTINGS_FRAGMENT:
                fragment = null;
                break;
            default:
                fragment = new ExploreFragment();
        }
        android.app.Fragment settings = getFragmentManager().findFragmentById(R.id.main_container);
        if (settings != null)
            getFragmentManager().beginTransaction().remove(settings).commit();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        } else {
            if (current != null)
                getSupportFragmentManager().beginTransaction().remove(current).commit();
            setTitle("Settings");
            expandAppBar();
            getFragmentManager().beginTransaction().replace(R.id.main_container, new SettingsExcludesFragment()).commit();
        }
        navigation.setCheckedItem(section);
    }

    /**
     * Shows the toolbar again if scrolling had pushed it away.
     */
    public void expandAppBar() {
        appBar.setExpanded(true);
    }
}
