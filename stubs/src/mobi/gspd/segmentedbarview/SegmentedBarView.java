// Stand-in for SegmentedBarView (not served here): draws its segments side by side as equal
// parts of a bar, with a marker above the position of the current value.
package mobi.gspd.segmentedbarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SegmentedBarView extends View {

    private final List<Segment> segments = new ArrayList<>();
    private Float value;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SegmentedBarView(Context context) {
        this(context, null);
    }

    public SegmentedBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSegments(List<Segment> segments) {
        this.segments.clear();
        if (segments != null) {
            this.segments.addAll(segments);
        }
        invalidate();
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setValue(Float value) {
        this.value = value;
        invalidate();
    }

    public Float getValue() {
        return value;
    }

    /**
     * This stub draws only the coloured bars and a plain triangle marker, and it never shows a
     * segment's description text; the library's SegmentedBarView also draws text, such as each
     * segment's description and the value sign.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments.isEmpty()) {
            return;
        }
        float width = getWidth() / (float) segments.size();
        float barTop = getHeight() / 2f;
        float markerX = -1f;
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            paint.setColor(segment.getColor());
            canvas.drawRect(i * width, barTop, (i + 1) * width, getHeight(), paint);
            if (value != null && value >= segment.getMinValue() && value <= segment.getMaxValue()) {
                float range = segment.getMaxValue() - segment.getMinValue();
                float fraction = range <= 0f ? 0f : (value - segment.getMinValue()) / range;
                markerX = (i + fraction) * width;
            }
        }
        if (markerX >= 0f) {
            Path marker = new Path();
            marker.moveTo(markerX, barTop);
            marker.lineTo(markerX - barTop / 2f, 0f);
            marker.lineTo(markerX + barTop / 2f, 0f);
            marker.close();
            paint.setColor(Color.DKGRAY);
            canvas.drawPath(marker, paint);
        }
    }
}
