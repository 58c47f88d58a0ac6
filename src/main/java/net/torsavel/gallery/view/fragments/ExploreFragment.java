/*
 * Shows every item returned by MediaStoreDataLoader in a grid split into dated sections, with a
 * pinch gesture that changes the column count from one to four. The loader is started in onAttach,
 * and onLoadFinished builds the grid with the column count saved in shared preferences. It also
 * installs the scale detector on the RecyclerView. Each column change calls setRecyclerViewCount,
 * which builds a new adapter off the main thread, saves the count, and posts the new layout
 * manager and adapter to the UI thread. Tapping an item opens FullScreenActivity with that item's
 * index.
 */
package net.torsavel.gallery.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.RecyclerAdapter;
import net.torsavel.gallery.adapters.SectionedGridRecyclerViewAdapter;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.includes.MediaStoreDataLoader;
import net.torsavel.gallery.utils.Utils;
import net.torsavel.gallery.view.activities.FullScreenActivity;
import net.torsavel.gallery.view.activities.MainActivity;

public class ExploreFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<MediaStoreData>>, RecyclerAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    Utils utils;
    private ScaleGestureDetector mScaleGestureDetector;

    SectionedGridRecyclerViewAdapter mSectionedAdapter;
    LayoutInflater sectionedLayoutInflater;

    /**
     * The four fixed managers act only as identity markers for the current column count in the
     * pinch handler. setRecyclerViewCount builds the manager that is actually attached to the
     * list.
     */
    GridLayoutManager mGridLayoutManager1 = new GridLayoutManager(getActivity(), 1),
            mGridLayoutManager2 = new GridLayoutManager(getActivity(), 2),
            mGridLayoutManager3 = new GridLayoutManager(getActivity(), 3),
            mGridLayoutManager4 = new GridLayoutManager(getActivity(), 4),
            mCurrentLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Gallery");
        utils = Utils.getInstance(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the same loader id every time, so an existing loader for this fragment is reused
        // rather than started again.
        getLoaderManager().initLoader(R.id.loader_id_media_store_data, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.recycler_view, container, false);

        ((MainActivity) getActivity()).expandAppBar();

        // Kept in a field so the background thread in setRecyclerViewCount can pass it to each new
        // sectioned adapter.
        sectionedLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recyclerView = result.findViewById(R.id.recycler_view);

        return result;
    }

    @Override
    public Loader<List<MediaStoreData>> onCreateLoader(int id, Bundle args) {
        return new MediaStoreDataLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<MediaStoreData>> loader, final List<MediaStoreData> mediaStoreData) {
        // The grid starts with the column count saved by the last setRecyclerViewCount call, or 2
        // if nothing has been saved yet.
        int count = getActivity().getSharedPreferences("shared_pref_gallery_torsavel", Context.MODE_PRIVATE).getInt("explore_grid_count", 2);
        setRecyclerViewCount(mediaStoreData, count);

        // Save current layout manager: the marker for the saved column count
        mCurrentLayoutManager = new GridLayoutManager[]{mGridLayoutManager1, mGridLayoutManager2, mGridLayoutManager3, mGridLayoutManager4}[count - 1];

        try {
            mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Minimum pinch distance
                    if (detector.getCurrentSpan() > 200 && detector.getTimeDelta() > 200) {
                        // A span shrinking by more than one pixel adds a column, up to four. For
                        // example, at two columns with previous span 400 and current span 395, the
                        // difference of -5 moves the grid to three columns.
                        if (detector.getCurrentSpan() - detector.getPreviousSpan() < -1) {
                            if (mCurrentLayoutManager == mGridLayoutManager1) {
                                mCurrentLayoutManager = mGridLayoutManager2;
                                setRecyclerViewCount(mediaStoreData, 2);
                                return true;
                            } else if (mCurrentLayoutManager == mGridLayoutManager2) {
                                mCurrentLayoutManager = mGridLayoutManager3;
                                setRecyclerViewCount(mediaStoreData, 3);
                                return true;
                            } else if (mCurrentLayoutManager == mGridLayoutManager3) {
                                mCurrentLayoutManager = mGridLayoutManager4;
                                setRecyclerViewCount(mediaStoreData, 4);
                                return true;
                            }
                        } else if (detector.getCurrentSpan() - detector.getPreviousSpan() > 1) {
                            if (mCurrentLayoutManager == mGridLayoutManager4) {
                                mCurrentLayoutManager = mGridLayoutManager3;
                                setRecyclerViewCount(mediaStoreData, 3);
                                return true;
                            } else if (mCurrentLayoutManager == mGridLayoutManager3) {
                                mCurrentLayoutManager = mGridLayoutManager2;
                                setRecyclerViewCount(mediaStoreData, 2);
                                return true;
                            } else if (mCurrentLayoutManager == mGridLayoutManager2) {
                                mCurrentLayoutManager = mGridLayoutManager1;
                                setRecyclerViewCount(mediaStoreData, 1);
                                return true;
                            }
                        }
                    }
                    // Reached at four columns when pinching in, at one column when spreading, or
                    // below the thresholds, so the detector keeps accumulating the gesture.
                    return false;
                }
            });

            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch is fed to the scale detector, and returning false still lets the
                    // RecyclerView handle scrolling and item taps itself.
                    mScaleGestureDetector.onTouchEvent(event);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<MediaStoreData>> loader) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped position is passed through the current sectioned adapter's
        // sectionedPositionToPosition before being sent as "id". Type 0 is what FullScreenActivity
        // receives for items opened from this screen.
        int itemPosition = mSectionedAdapter.sectionedPositionToPosition(position);
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        intent.putExtra("id", itemPosition);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * The layout manager is created on the calling thread. Building the adapter and sections runs
     * on a new thread, and only the final attach runs back on the UI thread. The thread keeps the
     * activity it started with, as the fragment may leave it meanwhile.
     */
    private void setRecyclerViewCount(final List<MediaStoreData> mediaStoreData, final int spanCount) {
        final FragmentActivity activity = getActivity();
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        Thread thread = new Thread() {
            @Override
            public void run() {
                final RecyclerAdapter adapter = new RecyclerAdapter(activity, mediaStoreData, spanCount);
                adapter.setClickListener(ExploreFragment.this);

                // utils.sortImagesByDate turns the media list into section headers. The array is
                // sized to the list, so toArray fills it rather than allocating another.
                List<SectionedGridRecyclerViewAdapter.Section> sections = utils.sortImagesByDate(mediaStoreData);
                SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];
                // mSectionedAdapter is replaced with the attach of each call, and onItemClick converts
                // positions through the adapter on screen.
                final SectionedGridRecyclerViewAdapter sectionedAdapter = new SectionedGridRecyclerViewAdapter(activity, R.layout.section, R.id.section_text, recyclerView, adapter, sectionedLayoutInflater);
                sectionedAdapter.setSections(sections.toArray(dummy));

                SharedPreferences.Editor editor = activity.getSharedPreferences("shared_pref_gallery_torsavel", Context.MODE_PRIVATE).edit();
                // Saving the count here means the next onLoadFinished reopens the grid at the
                // column count the user pinched to.
                editor.putInt("explore_grid_count", spanCount).apply();

                // Views may only be changed on the UI thread, so attaching the manager and adapter
                // is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSectionedAdapter = sectionedAdapter;
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(mSectionedAdapter);
                    }
                });
            }
        };
        thread.start();
    }
}
