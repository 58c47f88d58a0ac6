/*
 * Shows the favorites stored by DatabaseHelper in a two-column grid, or an empty-state layout when
 * there are none. runFragment re-reads the database and switches between the two views. It runs
 * when the view is created and again on every resume, so changes made while the fragment was in
 * the background appear on return. A "Clear All" menu item, present only when favorites exist,
 * asks for confirmation before deleting every favorite and reloading.
 */
package net.torsavel.gallery.view.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.RecyclerAdapter;
import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.view.activities.FullScreenActivity;
import net.torsavel.gallery.view.activities.MainActivity;

public class FavoritesFragment extends Fragment implements RecyclerAdapter.ItemClickListener {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    LinearLayout empty;
    DatabaseHelper db;
    List<MediaStoreData> list;
    /**
     * Kept from onCreateOptionsMenu so runFragment can hide the clear item once the list becomes
     * empty.
     */
    Menu MENU;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Favorites");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);

        ((MainActivity) getActivity()).expandAppBar();

        recyclerView = view.findViewById(R.id.fragment_favorites_recycler_view);
        empty = view.findViewById(R.id.fragment_favorites_empty);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The helper is opened with the view and closed in onDestroyView, so runFragment relies on
        // the view being alive.
        db = new DatabaseHelper(getActivity());
        runFragment();

        return view;
    }

    /**
     * When the list is non-empty, a new adapter is built over the fresh list on each call. When it
     * is empty, the grid is swapped for the empty layout.
     */
    private void runFragment() {
        list = db.getAllFavorites();
        if (list.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new RecyclerAdapter(getActivity(), list, 2);
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(this);
            // A clear item hidden or left out while the list was empty comes back with the list.
            if (MENU != null && (MENU.findItem(0) == null || !MENU.findItem(0).isVisible()))
                getActivity().invalidateOptionsMenu();
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (MENU != null) {
                // Item id 0 is the "Clear All" entry added in onCreateOptionsMenu; it may be
                // absent if the menu was built while the list was empty.
                MenuItem item = MENU.findItem(0);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        intent.putExtra("type", 1);
        // Type 1 tells FullScreenActivity the position is an index into the favorites list rather
        // than the explore grid.
        intent.putExtra("id", position);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Reloads before the base resume so the grid reflects favorites added or removed
        // elsewhere.
        runFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the helper opened in onCreateView.
        db.closeDB();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MENU = menu;
        // The clear item is added only when favorites exist at the time the menu is built, and it
        // is always shown in the app bar.
        if (list.size() > 0) {
            menu.add(Menu.NONE, 0, Menu.NONE, "Clear All").setIcon(R.drawable.ic_trash).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.primaryText, typedValue, true);

            Drawable drawable = menu.findItem(0).getIcon();
            if (drawable != null) {
                // mutate gives this icon its own drawable state, so the tint in the theme's
                // primaryText color does not change other users of the same drawable.
                drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(getActivity(), typedValue.resourceId), PorterDuff.Mode.SRC_ATOP);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Clear all")
                    .setMessage("All items will be removed from favorites")
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Clear all", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After deleting, runFragment re-queries and finds an empty list,
                            // which shows the empty layout and hides the clear item.
                            db.deleteAllFavorite();
                            runFragment();
                        }
                    })
                    .show();
        }
        // The base handler still runs for every item, including the clear item.
        return super.onOptionsItemSelected(item);
    }
}
