/*
 * Shows the media held in DatabaseHelper's trash in a two-column grid, or an empty-state layout
 * when there is none. runFragment reloads the list and swaps visibility. It runs from onCreateView
 * and again from onResume, so changes made while another screen was on top appear on return. A tap
 * opens FullScreenActivity with type 2.
 */
package net.torsavel.gallery.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

public class TrashFragment extends Fragment implements RecyclerAdapter.ItemClickListener {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    LinearLayout empty;

    List<MediaStoreData> list;
    DatabaseHelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Trash");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trash, container, false);
        ((MainActivity) getActivity()).expandAppBar();

        recyclerView = view.findViewById(R.id.fragment_trash_recycler_view);
        empty = view.findViewById(R.id.fragment_trash_empty);

        RecyclerView.LayoutManager mLayoutManager;
        // The layout manager is set once per view; runFragment only swaps adapters.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        db = new DatabaseHelper(getActivity());

        runFragment();
        return view;
    }

    private void runFragment() {
        list = db.getAllTrash();

        // For an empty list, any adapter set earlier stays attached, but the RecyclerView is
        // hidden behind the empty layout.
        if (list.size() > 0) {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Each run builds a new adapter in mode 2 from the fresh query rather than updating
            // the old one.
            adapter = new RecyclerAdapter(getActivity(), list, 2);
            recyclerView.setAdapter(adapter);

            // set Click Listener
            adapter.setClickListener(TrashFragment.this);

        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent i = new Intent(getActivity(), FullScreenActivity.class);
        i.putExtra("type", 2);
        // The value sent under "id" is the tapped adapter position, i.e. the item's index in the
        // trash list's current order.
        i.putExtra("id", position);
        startActivity(i);
    }

    @Override
    public void onResume() {

        super.onResume();
        runFragment();
    }

}
