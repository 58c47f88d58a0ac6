/*
 * Lists the places the photos were taken at, with the number of items at each. The media come
 * from MediaStoreDataLoader, as in Explore, and each image's place is read from its GPS tags, as
 * InfoActivity reads it, with the coordinates rounded to two decimals; both run in the loader's
 * background thread. Tapping a place opens its items in ImagesActivity as a location album.
 */
package net.torsavel.gallery.view.fragments;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.torsavel.gallery.R;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.includes.MediaStoreDataLoader;
import net.torsavel.gallery.view.activities.ImagesActivity;
import net.torsavel.gallery.view.activities.MainActivity;

public class LocationsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Map<String, ArrayList<MediaStoreData>>> {

    /**
     * The places as "latitude,longitude", in the list's order (that of their newest item), and
     * each one's items.
     */
    private List<String> places;
    private Map<String, ArrayList<MediaStoreData>> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Locations");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).expandAppBar();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("No photos with a place yet");
        getLoaderManager().initLoader(R.id.loader_id_media_store_data, null, this);
    }

    @Override
    public Loader<Map<String, ArrayList<MediaStoreData>>> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Map<String, ArrayList<MediaStoreData>>>(getActivity()) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            public Map<String, ArrayList<MediaStoreData>> loadInBackground() {
                Map<String, ArrayList<MediaStoreData>> places = new LinkedHashMap<>();
                float[] latLong = new float[2];
                for (MediaStoreData item : new MediaStoreDataLoader(getContext()).loadInBackground()) {
                    try {
                        if (item.getType() == MediaStoreData.Type.IMAGE && new ExifInterface(item.getData()).getLatLong(latLong)) {
                            String place = String.format(Locale.US, "%.2f,%.2f", latLong[0], latLong[1]);
                            if (!places.containsKey(place))
                                places.put(place, new ArrayList<MediaStoreData>());
                            places.get(place).add(item);
                        }
                    } catch (IOException ignored) {
                        // A file ExifInterface can't read has no place.
                    }
                }
                return places;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Map<String, ArrayList<MediaStoreData>>> loader, Map<String, ArrayList<MediaStoreData>> data) {
        items = data;
        places = new ArrayList<>(data.keySet());
        List<String> rows = new ArrayList<>();
        for (String place : places)
            rows.add(place + " (" + data.get(place).size() + ")");
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onLoaderReset(Loader<Map<String, ArrayList<MediaStoreData>>> loader) {
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Type 1 is ImagesActivity's location album: its items and the place as its header.
        Intent intent = new Intent(getActivity(), ImagesActivity.class);
        intent.putExtra("type", 1);
        intent.putParcelableArrayListExtra("list", items.get(places.get(position)));
        intent.putExtra("lat-lon", places.get(position));
        startActivity(intent);
    }
}
