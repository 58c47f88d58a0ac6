/*
 * Lets the user pick media for the vault: every image and video from MediaStoreDataLoader in a
 * grid, tapped items toggle in RecyclerAdapter's selection, and "Done" returns the chosen items as
 * the ParcelableArrayList "list".
 */
package net.torsavel.gallery.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.RecyclerAdapter;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.includes.MediaStoreDataLoader;
import net.torsavel.gallery.utils.Utils;

public class SelectMediaActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<MediaStoreData>>, RecyclerAdapter.ItemClickListener {

    private static final int MENU_DONE = 0;

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    List<MediaStoreData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.getInstance(this).setTheme(this);
        setContentView(R.layout.activity_select_media);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Select items");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        getSupportLoaderManager().initLoader(R.id.loader_id_media_store_data, null, this);
    }

    @Override
    public Loader<List<MediaStoreData>> onCreateLoader(int id, Bundle args) {
        return new MediaStoreDataLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<MediaStoreData>> loader, List<MediaStoreData> data) {
        datas = data;
        adapter = new RecyclerAdapter(this, data, 3);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<List<MediaStoreData>> loader) {
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.toggleSelection(position);
        setTitle(adapter.getSelectedCount() + " selected");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DONE, 0, "Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE && adapter != null) {
            ArrayList<MediaStoreData> selected = new ArrayList<>();
            SparseBooleanArray ids = adapter.getSelectedIds();
            for (int i = 0; i < ids.size(); i++)
                selected.add(datas.get(ids.keyAt(i)));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", selected));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
