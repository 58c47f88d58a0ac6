package net.torsavel.gallery.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps an item adapter and puts a header row, spanning the whole grid, before each section, in
 * the order given (Utils.sortImagesByDate gives them in list order). A section starts at a position of the wrapped adapter; positions in this adapter count the headers
 * too, and sectionedPositionToPosition turns one back into the wrapped adapter's position.
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SECTION_TYPE = 0;

    private final int sectionLayout;
    private final int textViewId;
    private final RecyclerView.Adapter baseAdapter;
    private final LayoutInflater inflater;
    private Section[] sections = new Section[0];

    public SectionedGridRecyclerViewAdapter(Context context, int sectionLayout, int textViewId,
                                            RecyclerView recyclerView, RecyclerView.Adapter baseAdapter,
                                            LayoutInflater inflater) {
        this.sectionLayout = sectionLayout;
        this.textViewId = textViewId;
        this.baseAdapter = baseAdapter;
        this.inflater = inflater;
        setHasStableIds(baseAdapter.hasStableIds());
    }

    /**
     * The grid's layout manager may be set just before this adapter, so headers get their full
     * width when the adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
        for (int i = 0; i < this.sections.length; i++)
            this.sections[i].sectionedPosition = this.sections[i].firstPosition + i;
        notifyDataSetChanged();
    }

    /**
     * @return the wrapped adapter's position, or RecyclerView.NO_POSITION for a header
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        int headers = 0;
        for (Section section : sections) {
            if (section.sectionedPosition == sectionedPosition)
                return RecyclerView.NO_POSITION;
            if (section.sectionedPosition < sectionedPosition)
                headers++;
        }
        return sectionedPosition - headers;
    }

    private boolean isSectionHeaderPosition(int position) {
        return sectionedPositionToPosition(position) == RecyclerView.NO_POSITION;
    }

    private Section sectionAt(int position) {
        for (Section section : sections)
            if (section.sectionedPosition == position)
                return section;
        return null;
    }

    @Override
    public int getItemCount() {
        return baseAdapter.getItemCount() + sections.length;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? SECTION_TYPE
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public long getItemId(int position) {
        return isSectionHeaderPosition(position) ? Long.MAX_VALUE - position
                : baseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = inflater.inflate(sectionLayout, parent, false);
            return new SectionViewHolder(view, view.findViewById(textViewId));
        }
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SectionViewHolder)
            ((SectionViewHolder) holder).title.setText(sectionAt(position).title);
        else
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View view, TextView title) {
            super(view);
            this.title = title;
        }
    }
}
