// Stand-in for MPAndroidChart (2.x API as the app calls it; not served here): a line chart, one line (with
// optional circles) per data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        float slot = c.width() / xSlots();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Each point sits in the middle of its x slot, e.g. with a 100 px slot, index 0
                // lands at left+50 and index 2 at left+250. MPAndroidChart's line chart puts index
                // 0 on the left edge of the content instead.
                float x = c.left + slot * (e.getXIndex() + 0.5f);
                float y = yPosition(e.getVal());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mRenderPaint.setColor(set.getColor());
            canvas.drawPath(path, mRenderPaint);
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = c.left + slot * (e.getXIndex() + 0.5f);
                float y = yPosition(e.getVal());
                if (set.isDrawCirclesEnabled()) {
                    float radius = set.getCircleRadius() * mDensity;
                    mRenderPaint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(x, y, radius, mRenderPaint);
                    if (set instanceof LineDataSet) {
                        LineDataSet lineSet = (LineDataSet) set;
                        mRenderPaint.setColor(lineSet.getCircleHoleColor());
                        canvas.drawCircle(x, y, Math.min(lineSet.getCircleHoleRadius() * mDensity, radius / 2f), mRenderPaint);
                    }
                }
                drawValueText(canvas, set, formatValue(set, e.getVal(), e, s), x, y - 6f * mDensity);
            }
        }
    }
}
