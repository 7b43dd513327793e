// Stand-in for MPAndroidChart (2.x API as the app calls it; not served here): a bar chart; the bars of
// several data sets share each x slot side by side.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        float slot = c.width() / xSlots();
        int sets = mData.getDataSetCount();
        float base = yPosition(Math.max(0f, yMin()));
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets; s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            float space = slot * set.getBarSpace();
            float barWidth = (slot - space) / sets;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = c.left + slot * e.getXIndex() + space / 2f + barWidth * s;
                float top = yPosition(e.getVal());
                mRenderPaint.setColor(set.getColor(i));
                // The value text always sits 4 dp above the bar's value end; for a negative value
                // that end is the bar's bottom, so the text lands inside the bar, while
                // MPAndroidChart by default places a negative value's label below the bar.
                canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), mRenderPaint);
                drawValueText(canvas, set, formatValue(set, e.getVal(), e, s), left + barWidth / 2f, top - 4f * mDensity);
            }
        }
    }
}
