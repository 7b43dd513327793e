/*
 * Snaps a LinearLayoutManager list so that an item lines up with the list's padded start edge,
 * rather than its centre as LinearSnapHelper does. findSnapView picks the first visible item, or
 * the next one when less than half of the first shows. calculateDistanceToFinalSnap then turns
 * that choice into a scroll offset. Orientation helpers are created on first use and cached in
 * fields. No snap happens once the last item is fully visible, so the end of the list is not
 * pulled back.
 */
package utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class StartSnapHelper extends LinearSnapHelper {

    /**
     * Cached on first use with the layout manager given then, and reused on later calls.
     */
    public OrientationHelper mVerticalHelper, mHorizontalHelper;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Helper method to get the distance from the start view
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        // Positive when the view starts past the padded edge; e.g. decorated start 40 and start
        // padding 16 gives 24 pixels to scroll forward.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @Override
    public int[] calculateDistanceToFinalSnap
            (@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {

        // Index 0 holds the x offset and index 1 the y offset, each 0 on an axis the layout
        // manager cannot scroll.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        if (layoutManager instanceof LinearLayoutManager) {

            // A manager that scrolls horizontally uses the horizontal helper; any other case is
            // treated as vertical.
            if (layoutManager.canScrollHorizontally())
                return getStartView(layoutManager, getHorizontalHelper(layoutManager));
            else
                return getStartView(layoutManager, getVerticalHelper(layoutManager));

        } else
            return super.findSnapView(layoutManager);
    }

    /**
     * Helper Method to get the start view
     */
    private View getStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {

        if (layoutManager instanceof LinearLayoutManager) {
            int firstChildPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastCompletelyVisibleChildPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            // getItemCount() - 1 is the last adapter position; when that item is fully shown,
            // snapping is skipped.
            boolean isLastItem = lastCompletelyVisibleChildPosition == layoutManager.getItemCount() - 1;
            if (firstChildPosition == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            View child = layoutManager.findViewByPosition(firstChildPosition);
            // Keeps the first child when at least half of it is visible: width 200 with end at 120
            // passes, since 120 >= 100, and it snaps back by 80; with end at 80 the next item is
            // chosen.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                    && helper.getDecoratedEnd(child) > 0) {

                return child;
            } else {
                if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                        == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    // Falls through to the following item, whose start the distance calculation
                    // then aligns to the edge.
                    return layoutManager.findViewByPosition(firstChildPosition + 1);
                }
            }
        }
        // Layout managers that are not linear get the default centre snapping of LinearSnapHelper.
        return super.findSnapView(layoutManager);
    }

    /**
     * Getter method for the vertical helper object
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {

        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    /**
     * Getter method for the horizontal helper object
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {

        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

}
