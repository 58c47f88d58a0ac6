package net.torsavel.gallery.view.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.torsavel.gallery.R;
import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.view.activities.FullScreenActivity;
import net.torsavel.gallery.view.activities.InfoActivity;
import net.torsavel.gallery.view.fragments.FoldersFragment;

/**
 * The sheet FoldersFragment opens from a folder's "more" button; it is handed the folder under the
 * argument "path" and offers the folder's details, excluding it from the gallery, and a slideshow
 * of its items.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        view.findViewById(R.id.bottom_sheet_details).setOnClickListener(this);
        view.findViewById(R.id.bottom_sheet_exclude).setOnClickListener(this);
        view.findViewById(R.id.bottom_sheet_slideshow).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String path = getArguments().getString("path");
        switch (view.getId()) {
            case R.id.bottom_sheet_details:
                Intent info = new Intent(getActivity(), InfoActivity.class);
                info.putExtra("type", 0);
                info.putExtra("path", path);
                startActivity(info);
                break;
            case R.id.bottom_sheet_exclude:
                new DatabaseHelper(getActivity()).addExclude(path);
                // The folder list under the sheet is built again without the folder.
                ((FoldersFragment) getFragmentManager().findFragmentById(R.id.main_container)).restartFragment();
                break;
            case R.id.bottom_sheet_slideshow:
                Intent slideshow = new Intent(getActivity(), FullScreenActivity.class);
                slideshow.putExtra("type", 3);
                slideshow.putExtra("image_type", "folder");
                slideshow.putExtra("data", path);
                slideshow.putExtra("slideshow", true);
                startActivity(slideshow);
                break;
        }
        dismiss();
    }
}
