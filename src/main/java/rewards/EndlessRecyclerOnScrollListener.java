/*
 * Scroll listener for a list laid out by a LinearLayoutManager. On every scroll it reports
 * reaching the top or bottom edge, or else the scroll direction, then asks the subclass for the
 * next page once the last items come within the threshold. After a page request it waits for the
 * item count to grow before it can ask again.
 */
package rewards;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener
{
    public static String TAG = "EndlessRecyclerOnScrollListener";
    public LinearLayoutManager mLinearLayoutManager;

    public int previousTotal = 0;
    /**
     * Starts true, so the first scroll only records the initial item count in previousTotal.
     */
    public boolean loading = true;
    public int visibleThreshold = 1;
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Page 1 counts as already loaded, so the first onLoadMore call receives 2.
     */
    public int current_page = 1;

    public EndlessRecyclerOnScrollListener( LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The edge hooks receive the current page number and do not change it, so the page number
        // given to onLoadMore is moved only by the load logic below.
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop(current_page);
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom(current_page);
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }

        // The child count is the number of row views attached right now.
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // A request counts as finished only when the item count rises above the last recorded
            // total. If a page adds no items, no further page is requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: with 20 items, 5 attached and the first visible at 14, 20 - 5 = 15 is at most
        // 14 + 1, so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            current_page++;

            onLoadMore(current_page);

            loading = true;
        }

    }

    public void onScrolledUp() {}

    public void onScrolledDown() {}

    public void onScrolledToTop(int numberofPage)
    {
    }

    public void onScrolledToBottom(int numberofPage)
    {
    }

    public abstract void onLoadMore(int current_page);

}
