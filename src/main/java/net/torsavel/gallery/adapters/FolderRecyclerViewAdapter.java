/*
 * Binds a list of folder paths to RecyclerView rows, showing each folder's name and its most
 * recent image as a Glide thumbnail. Every row inflates one layout that holds card, grid and list
 * variants. The type given to the constructor picks which variant each ViewHolder shows and which
 * child views it wires, so all rows share one look. The Utils singleton derives the folder name
 * and thumbnail path from each path. Taps on the name, thumbnail or "more" button reach the
 * registered ItemClickListener as the adapter position plus an index of 0, 1 or 2.
 */
package net.torsavel.gallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.torsavel.gallery.Constants;
import net.torsavel.gallery.R;
import net.torsavel.gallery.utils.Utils;

public class FolderRecyclerViewAdapter extends RecyclerView.Adapter<FolderRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list is kept as given, not copied. Any change to it must be followed by a
     * notify call from the caller.
     */
    private List<String> mData;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * One of the FOLDERS_RECYCLER_VIEW_TYPE_* codes, fixed for the adapter's lifetime.
     */
    private int type;
    private FolderRecyclerViewAdapter.ItemClickListener mClickListener;
    private Utils utils;

    public FolderRecyclerViewAdapter(Context context, List<String> data, int type) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.type = type;
        this.utils = Utils.getInstance(context);
    }

    @Override
    public FolderRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_folder_recycler_view, parent, false);
        return new FolderRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderRecyclerViewAdapter.ViewHolder holder, int position) {
        String folderPath = mData.get(position);
        holder.name.setText(utils.getFolderNameFromPath(folderPath));
        String imagePath = utils.getLastImagePathOfDirectory(folderPath);
        // A folder with no image shows none, not the thumbnail the recycled holder last showed.
        if (imagePath != null) {
            Glide.with(context)
                    .load(imagePath)
                    .into(holder.thumb);
        } else {
            Glide.with(context).clear(holder.thumb);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout card, list, grid;
        TextView name;
        ImageView thumb;
        ImageView more;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.adapter_folder_recycler_view_card);
            list = itemView.findViewById(R.id.adapter_folder_recycler_view_list);
            grid = itemView.findViewById(R.id.adapter_folder_recycler_view_grid);

            // A type outside 0 to 2 matches no case. That leaves name, thumb and more null, so the
            // setOnClickListener calls below throw NullPointerException.
            switch (type) {
                case Constants.FOLDERS_RECYCLER_VIEW_TYPE_CARD:
                    name = itemView.findViewById(R.id.adapter_folder_recycler_view_card_name);
                    thumb = itemView.findViewById(R.id.adapter_folder_recycler_view_card_image);
                    more = itemView.findViewById(R.id.adapter_folder_recycler_view_card_more);

                    card.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    grid.setVisibility(View.GONE);
                    break;

                case Constants.FOLDERS_RECYCLER_VIEW_TYPE_GRID:
                    name = itemView.findViewById(R.id.adapter_folder_recycler_view_grid_text);
                    thumb = itemView.findViewById(R.id.adapter_folder_recycler_view_grid_image);
                    more = itemView.findViewById(R.id.adapter_folder_recycler_view_grid_more);

                    card.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    grid.setVisibility(View.VISIBLE);
                    break;

                case Constants.FOLDERS_RECYCLER_VIEW_TYPE_LIST:
                    name = itemView.findViewById(R.id.adapter_folder_recycler_view_list_name);
                    thumb = itemView.findViewById(R.id.adapter_folder_recycler_view_list_image);
                    more = itemView.findViewById(R.id.adapter_folder_recycler_view_list_more);

                    card.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    grid.setVisibility(View.GONE);
                    break;
            }

            name.setOnClickListener(this);
            thumb.setOnClickListener(this);
            more.setOnClickListener(this);
            // A tap on the row outside the three child views matches none of the ids in onClick
            // and is not forwarded.
            itemView.setOnClickListener(this);
        }

        /**
         * Maps the tapped view to index 0 for the name, 1 for the thumbnail and 2 for "more". The
         * position from getAdapterPosition is passed unchanged, and it is -1 (NO_POSITION) while
         * the item is being removed.
         */
        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                if (view.getId() == name.getId()) {
                    mClickListener.onItemClick(getAdapterPosition(), 0);
                } else if (view.getId() == thumb.getId()) {
                    mClickListener.onItemClick(getAdapterPosition(), 1);
                } else if (view.getId() == more.getId()) {
                    mClickListener.onItemClick(getAdapterPosition(), 2);
                }
            }
        }
    }

    /**
     * The listener is read at click time, so it may be set after rows are bound. While it is null,
     * taps are ignored.
     */
    public void setClickListener(FolderRecyclerViewAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, int viewIndex);
    }
}
