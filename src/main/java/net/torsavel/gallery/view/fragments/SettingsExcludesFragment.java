/*
 * Lists the exclude entries stored through DatabaseHelper and deletes an entry from the database
 * as soon as its row is tapped. The fragment switches between the list and an empty-state text,
 * both when the view is first built and when the last entry is removed. Above the list, a switch
 * chooses the light or dark theme. It extends the framework android.app.Fragment, not the
 * support-library one.
 */
package net.torsavel.gallery.view.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import net.torsavel.gallery.Constants;
import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.ExcludesListViewAdapter;
import net.torsavel.gallery.db.DatabaseHelper;
import net.torsavel.gallery.entity.DatabaseEntity;
import net.torsavel.gallery.utils.Utils;

public class SettingsExcludesFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_fragment_excludes, container, false);

        final ListView listView = view.findViewById(R.id.settings_fragment_excludes_list);
        final TextView empty = view.findViewById(R.id.settings_fragment_excludes_empty);

        // The theme choice is kept under the key every activity reads when it is created.
        Switch theme = view.findViewById(R.id.settings_fragment_theme);
        theme.setChecked(Utils.getInstance(getActivity()).getTheme().equals(Constants.THEME_DARK));
        theme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean dark) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Constants.SHARED_PREF_ITEM_THEME,
                        dark ? Constants.THEME_DARK : Constants.THEME_LIGHT).apply();
            }
        });

        final DatabaseHelper db = new DatabaseHelper(getActivity());

        // Loaded once per view creation; the cast assumes getAllExcludes returns an ArrayList.
        final ArrayList<DatabaseEntity> data = (ArrayList<DatabaseEntity>) db.getAllExcludes();

        Log.e("eeee", "Gooood");

        if (data.size() > 0) {

            listView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);

            final ExcludesListViewAdapter adapter = new ExcludesListViewAdapter(getActivity(), data);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap deletes at once with no confirmation. The database row goes first, by
                    // the entity's id, then the list entry at the same position, so the two stay
                    // in step.
                    db.deleteExclude(data.get(position).getId());
                    data.remove(position);

                    // Once the list is empty there is nothing left to redraw, so the list view is
                    // hidden and the empty text is shown instead.
                    if (data.size() > 0) adapter.notifyDataSetChanged();
                    else {
                        listView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            listView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
