/*
 * Shows MediaStoreData thumbnails with Glide, overlaying a play icon on videos and a check mark on
 * selected cells. Selection lives in a SparseBooleanArray keyed by adapter position, not by item,
 * so it refers to whatever item later sits at that position. Stable ids come from each item's
 * rowId. The span count, fixed at construction, sets the image and play-icon heights in dp. Taps
 * pass to an ItemClickListener as the view and the position.
 */
package net.torsavel.gallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.torsavel.gallery.R;
import net.torsavel.gallery.entity.MediaStoreData;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ListViewHolder> {

    private final List<MediaStoreData> data;
    private SparseBooleanArray mSelectedItemsIds;
    private Context context;
    /**
     * Width and height in pixels of the first item view to reach pre-draw. It is set once and
     * never reset.
     */
    private int[] actualDimensions;
    private ItemClickListener mClickListener;
    private int spanCount;

    public RecyclerAdapter(Context context, List<MediaStoreData> data, int spanCount) {
        this.data = data;
        this.context = context;
        this.mSelectedItemsIds = new SparseBooleanArray();
        this.spanCount = spanCount;
        // Stable ids require each item's rowId to be unique within data, because getItemId returns
        // it.
        setHasStableIds(true);
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_recycler_item, viewGroup, false);
        // Several views can be created before the first draw, so each may register a listener. The
        // second null check inside lets only the first one to draw record its size.
        if (actualDimensions == null) {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (actualDimensions == null) {
                        actualDimensions = new int[]{view.getWidth(), view.getHeight()};
                    }

                    // Removing the listener makes it run at most once per view. Returning true
                    // lets that draw go ahead.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder viewHolder, final int position) {
        MediaStoreData current = data.get(position);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder);
        if (current.type == MediaStoreData.Type.VIDEO) {
            viewHolder.playImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playImage.setVisibility(View.GONE);
        }
        // The placeholder is set as default options on the RequestManager that Glide.with returns.
        // thumbnail(0.1f) first loads the same uri at a tenth of the target size.
        Glide.with(this.context)
                .setDefaultRequestOptions(requestOptions)
                .asBitmap()
                .load(current.uri)
                .thumbnail(0.1f)
                .into(viewHolder.image);
        // The padding is 15 raw pixels, not dp, and shrinks the image inside the check mark.
        // Recycled holders need the else branch to reset both the padding and the mark.
        if (mSelectedItemsIds.get(position)) {
            viewHolder.selectedImage.setVisibility(View.VISIBLE);
            viewHolder.image.setPadding(15, 15, 15, 15);
        } else {
            viewHolder.selectedImage.setVisibility(View.GONE);
            viewHolder.image.setPadding(0, 0, 0, 0);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
        RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) viewHolder.playImage.getLayoutParams();

        // For example, span 3 on a screen with density 2.0 gives a 210 px image and a 100 px play
        // icon. Any span outside 1 to 4 keeps the heights from the inflated layout.
        switch (spanCount) {
            case 1:
                layoutParams.height = convertToDisplayMetric(this.context, 220);
                viewHolder.image.setLayoutParams(layoutParams);
                playLayoutParams.height = convertToDisplayMetric(this.context, 100);
                viewHolder.playImage.setLayoutParams(playLayoutParams);
                break;
            case 2:
                layoutParams.height = convertToDisplayMetric(this.context, 150);
                viewHolder.image.setLayoutParams(layoutParams);
                playLayoutParams.height = convertToDisplayMetric(this.context, 80);
                viewHolder.playImage.setLayoutParams(playLayoutParams);
                break;
            case 3:
                layoutParams.height = convertToDisplayMetric(this.context, 105);
                viewHolder.image.setLayoutParams(layoutParams);
                playLayoutParams.height = convertToDisplayMetric(this.context, 50);
                viewHolder.playImage.setLayoutParams(playLayoutParams);
                break;
            case 4:
                layoutParams.height = convertToDisplayMetric(this.context, 85);
                viewHolder.image.setLayoutParams(layoutParams);
                playLayoutParams.height = convertToDisplayMetric(this.context, 30);
                viewHolder.playImage.setLayoutParams(playLayoutParams);
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).rowId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one layout, so there is a single view type.
        return 0;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Flips the stored state at this position: an unset position becomes selected, a selected one
     * becomes unset.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove all selections
    public void removeSelection() {
        // Replaces the array rather than clearing it. A reference a caller got earlier from
        // getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Only true values are stored, so the array's size equals the selected count.
     * notifyDataSetChanged rebinds every row to repaint the marks.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    // Get total selected count
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    // Return all selected ids
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy. Later selections show up in it until removeSelection
        // swaps in a new one.
        return mSelectedItemsIds;
    }

    /**
     * Converts dp to pixels and truncates by the int cast. For example, 105 dp at density 2.625 is
     * 275.625, which becomes 275.
     */
    private int convertToDisplayMetric(Context context,
                                       int toConvert) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, toConvert, context.getResources()
                        .getDisplayMetrics());
    }

    final class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final ImageView selectedImage;
        private final ImageView playImage;

        ListViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            selectedImage = itemView.findViewById(R.id.recycler_item_selected);
            playImage = itemView.findViewById(R.id.adapter_recycler_item_play);
            // The image also gets the listener, and onClick passes the tapped view on, so the
            // listener can tell the image from the rest of the row.
            itemView.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 while the item is being removed, and that value is
            // passed on unchanged.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
