package net.torsavel.gallery.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torsavel.gallery.entity.DatabaseEntity;

/**
 * Lists excluded folders by path, one line each, straight from the caller's list.
 */
public class ExcludesListViewAdapter extends ArrayAdapter<DatabaseEntity> {

    public ExcludesListViewAdapter(Activity activity, ArrayList<DatabaseEntity> excludes) {
        super(activity, android.R.layout.simple_list_item_1, excludes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getPath());
        return view;
    }
}
