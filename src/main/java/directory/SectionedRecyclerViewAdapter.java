/*
 * RecyclerView adapter for a list split into sections. Each section takes one header row followed
 * by its item rows, so the flat adapter position is mapped to a section and a position relative to
 * that section. Headers use view type -2 and items view type -1.
 */
package directory;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_ITEM = -1;

    /**
     * Number of sections; each one contributes a header row.
     */
    public abstract int getSectionCount();

    /**
     * Number of item rows below the header of the given section.
     */
    public abstract int getItemCount(int section);

    /**
     * Binds the header row of the given section.
     */
    public abstract void onBindHeaderViewHolder(VH holder, int section);

    /**
     * Binds one item row: its section, its position within that section and its flat adapter
     * position.
     */
    public abstract void onBindViewHolder(@NonNull VH holder, int section, int relativePosition, int absolutePosition);

    /**
     * Total rows: one header per section plus all item rows. A section with no items still shows
     * its header.
     */
    @Override
    public final int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getItemCount(section) + 1;
        }
        return count;
    }

    public boolean isHeader(int position) {
        return getSectionAndRelativePosition(position)[1] == -1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int[] sectionAndPosition = getSectionAndRelativePosition(position);
        if (sectionAndPosition[1] == -1) {
            onBindHeaderViewHolder(holder, sectionAndPosition[0]);
        } else {
            onBindViewHolder(holder, sectionAndPosition[0], sectionAndPosition[1], position);
        }
    }

    /**
     * Returns {section, relative position}; the relative position is -1 for the header row. For
     * sections of sizes 2 and 1, flat positions 0..4 give {0,-1}, {0,0}, {0,1}, {1,-1}, {1,0}.
     */
    public int[] getSectionAndRelativePosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getItemCount(section);
            if (position == start) {
                return new int[]{section, -1};
            }
            if (position <= start + size) {
                return new int[]{section, position - start - 1};
            }
            start += size + 1;
        }
        throw new IndexOutOfBoundsException("Invalid adapter position " + position);
    }
}
