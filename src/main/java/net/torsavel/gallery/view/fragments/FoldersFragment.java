/*
 * Shows the device's image folders in a RecyclerView whose look (spaced cards, tight grid or
 * single column) comes from the "folders_layout" preference. setRecyclerViewType is the one path
 * that reloads folder paths from Utils and rebuilds the decoration, layout manager and adapter.
 * onCreateView, onResume, restartFragment and the toolbar popup all go through it, and the popup
 * also writes the chosen code back to the preference so later rebuilds keep it. A folder tap
 * either opens ImagesActivity for that folder or shows a bottom sheet holding its path, depending
 * on the int the adapter reports.
 */
package net.torsavel.gallery.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import net.torsavel.gallery.Constants;
import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.FolderRecyclerViewAdapter;
import net.torsavel.gallery.entity.DatabaseEntity;
import net.torsavel.gallery.includes.RecyclerViewSpaceItemDecoration;
import net.torsavel.gallery.utils.Utils;
import net.torsavel.gallery.view.activities.ImagesActivity;
import net.torsavel.gallery.view.activities.MainActivity;
import net.torsavel.gallery.view.other.BottomSheetFragment;

/**
 * Registers itself with each new adapter, so onItemClick receives every folder tap.
 */
public class FoldersFragment extends Fragment implements FolderRecyclerViewAdapter.ItemClickListener {
    /**
     * Folder paths from the last setRecyclerViewType call; onItemClick indexes into it by adapter
     * position, which works because the same call builds the adapter from this list.
     */
    List<String> folders;
    RecyclerView recyclerView;
    /**
     * The decoration currently attached, kept so the next rebuild can remove it before adding
     * another; without that, spacing would pile up on every rebuild.
     */
    RecyclerView.ItemDecoration itemDecoration;
    SharedPreferences pref;
    Utils utils;

    /**
     * One sheet is created per view creation and reused for every tap that opens it; its arguments
     * are replaced before each show.
     */
    BottomSheetDialogFragment myBottomSheet;

    ArrayList<DatabaseEntity> excludes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Folders");
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity must be a MainActivity, because the next line casts it to call
        // expandAppBar.
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        ((MainActivity) getActivity()).expandAppBar();

        recyclerView = view.findViewById(R.id.fragment_folder_recycler_view);

        // utils and pref must be set before setRecyclerViewType, which reads utils, and before
        // onResume and restartFragment, which read pref.
        utils = Utils.getInstance(getActivity());

        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        myBottomSheet = new BottomSheetFragment();

        // The "folders_layout" key holds layout code 0, 1 or 2; a missing value falls back to 0,
        // the spaced two-column grid.
        setRecyclerViewType(pref.getInt("folders_layout", Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*----- Handle recycler view -----*/
    private void setRecyclerViewType(int Type) {
        RecyclerView.LayoutManager mLayoutManager;
        RecyclerView.Adapter mAdapter;

        // Paths are fetched again on every call, so each rebuild shows whatever
        // getImageFolderPaths returns at that moment.
        folders = utils.getImageFolderPaths();
        excludes = (ArrayList<DatabaseEntity>) utils.getExcludes();

        // Null only before the first rebuild; after that the old decoration is detached so the new
        // layout starts with no leftover spacing.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        // Code 0 gives two columns with spacing 25 and adapter mode 0; code 1 gives two columns
        // with spacing 1 and mode 1; code 2 gives one column with no decoration and mode 2. Any
        // other value falls back to mode 0 in two columns without spacing.
        switch (Type) {
            case Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD:
                itemDecoration = new RecyclerViewSpaceItemDecoration(25);
                mAdapter = new FolderRecyclerViewAdapter(getActivity(), folders, Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD);
                recyclerView.addItemDecoration(itemDecoration);
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                break;
            case Constants.FOLDERS_RECYCLER_VIEW_TYPE_GRID:
                itemDecoration = new RecyclerViewSpaceItemDecoration(1);
                mAdapter = new FolderRecyclerViewAdapter(getActivity(), folders, Constants.FOLDERS_RECYCLER_VIEW_TYPE_GRID);
                recyclerView.addItemDecoration(itemDecoration);
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                break;
            case Constants.FOLDERS_RECYCLER_VIEW_TYPE_LIST:
                mAdapter = new FolderRecyclerViewAdapter(getActivity(), folders, Constants.FOLDERS_RECYCLER_VIEW_TYPE_LIST);
                mLayoutManager = new GridLayoutManager(getActivity(), 1);
                break;
            default:
                mAdapter = new FolderRecyclerViewAdapter(getActivity(), folders, Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD);
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
        }

        recyclerView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // Each rebuild creates a fresh adapter, so the click listener below has to be registered
        // again every time.
        recyclerView.setAdapter(mAdapter);

        // set onClick Listener
        ((FolderRecyclerViewAdapter) mAdapter).setClickListener(FoldersFragment.this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_folder, menu);

        // Resolves the theme's primaryText attribute; with resolveRefs true, resourceId holds the
        // colour resource that getColor then reads.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.primaryText, typedValue, true);
        Drawable drawable = menu.findItem(R.id.menu_fragment_folder_view_type).getIcon();
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so the colour filter doesn't tint
            // other users of the same drawable resource.
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), typedValue.resourceId), PorterDuff.Mode.SRC_ATOP);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_fragment_folder_view_type:

                // The popup is anchored to the menu item's view, found through the activity's
                // layout.
                PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.menu_fragment_folder_view_type));
                // Popup item ids are not the layout codes: CardView (0) selects code 0, ListView
                // (1) selects code 2 and GridView (2) selects code 1, as the listener below maps
                // them.
                popup.getMenu().add(0, 0, 0, "CardView");
                popup.getMenu().add(0, 1, 0, "ListView");
                popup.getMenu().add(0, 2, 0, "GridView");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 0:
                                // The layout is rebuilt first and the code is then saved with
                                // apply, an asynchronous write, so later rebuilds from onResume or
                                // restartFragment use the same layout.
                                setRecyclerViewType(Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD);
                                pref.edit().putInt("folders_layout", Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD).apply();
                                break;
                            case 1:
                                setRecyclerViewType(Constants.FOLDERS_RECYCLER_VIEW_TYPE_LIST);
                                pref.edit().putInt("folders_layout", Constants.FOLDERS_RECYCLER_VIEW_TYPE_LIST).apply();
                                break;
                            case 2:
                                setRecyclerViewType(Constants.FOLDERS_RECYCLER_VIEW_TYPE_GRID);
                                pref.edit().putInt("folders_layout", Constants.FOLDERS_RECYCLER_VIEW_TYPE_GRID).apply();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
        }
        // The superclass result is returned even after the view-type item has been handled here.
        return super.onOptionsItemSelected(item);
    }
    /*----- Handle recycler view -----*/


    /*----- Handle recycler view item onClick -----*/
    @Override
    public void onItemClick(int position, int viewIndex) {
        // viewIndex is the int the adapter reports for the tap: 0 and 1 open the folder, 2 opens
        // the bottom sheet, and any other value does nothing.
        switch (viewIndex) {
            case 0:
            case 1:
                Intent i = new Intent(getActivity(), ImagesActivity.class);
                i.putExtra("type", 0);
                i.putExtra("data", folders.get(position));
                startActivity(i);
                break;
            case 2:
                Bundle b = new Bundle();
                b.putString("path", folders.get(position));
                // Replaces the arguments on the single reused sheet before each show, so it always
                // carries the tapped folder's path.
                myBottomSheet.setArguments(b);
                myBottomSheet.show(getFragmentManager(), myBottomSheet.getTag());
                break;
        }
    }
    /*----- Handle recycler view item onClick -----*/


    @Override
    public void onResume() {

        // Rebuilds before super.onResume, so each return to this fragment re-reads the folders and
        // the saved layout.
        setRecyclerViewType(pref.getInt("folders_layout", Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD));

        super.onResume();
    }

    /**
     * Public hook that rebuilds with the saved layout; it relies on onCreateView having already
     * set pref, utils and recyclerView.
     */
    public void restartFragment() {
        setRecyclerViewType(pref.getInt("folders_layout", Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD));
    }
}
