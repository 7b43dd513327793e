/*
 * Draws the page dots on a Canvas from state kept in step with a bound ViewPager. The view
 * registers itself as the pager's page-change listener, records the page and drag offset the pager
 * reports, redraws, and forwards each callback to an optional listener. The dot count is read from
 * the pager's adapter at every measure and draw, so notifyDataSetChanged must be called when that
 * count changes.
 */
package retrofit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the bound ViewPager, centred in the view. The current page's dot
 * is filled. With snap on, the filled dot jumps when a page is selected; with snap off, it slides
 * along while the pages are dragged.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Both paints share one colour: the page dots use it at partial alpha and the filled dot fully
     * opaque.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at 4 and 8 density-independent pixels, turned into pixels in the constructor; at
     * density 2 the radius is 8 px and the gap 16 px.
     */
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * snapPage changes only on selection, setCurrentItem and binding, while currentPage and
     * pageOffset follow every scroll.
     */
    private int snapPage;
    private float pageOffset;
    private boolean snap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x66212121);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF212121);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public boolean isSnap() {
        return snap;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, so this view is never added twice as its
        // listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // A new pager starts the dot on its current item with no drag offset.
            currentPage = viewPager.getCurrentItem();
            snapPage = currentPage;
            pageOffset = 0;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after binding so the pager itself also moves to the given item.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        snapPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the drag and positionOffset its fraction. Halfway
        // from page 1 to page 2 gives 1 and 0.5, which draws a sliding dot at 1.5 steps.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap, a selection made while pages are still offset is skipped, because the
        // scroll callbacks already move the dot.
        if (snap || pageOffset == 0) {
            currentPage = position;
            snapPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // For 3 pages at density 2 this is the padding plus 3 × 16 + 2 × 16 + 1 = 81 px. max keeps
        // zero pages from subtracting a gap, and the extra pixel covers truncation.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = 2 * radius + gap;
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres the row between the paddings; startX is the centre of the first dot.
        float startX = getPaddingLeft() + (innerWidth - rowWidth) / 2 + radius;
        float centerY = getPaddingTop() + innerHeight / 2f;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, centerY, radius, pagePaint);
        }

        float filled = snap ? snapPage : currentPage + pageOffset;
        // Drawn after the page dots so it covers the one beneath it.
        canvas.drawCircle(startX + filled * step, centerY, radius, fillPaint);
    }
}
