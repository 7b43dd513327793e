// Stand-in for MPAndroidChart (2.x API as the app calls it; not served here): base of charts with x and
// y axes: draws the axis lines, grid lines and labels around the content area.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The colour is stored but never painted in this stub; MPAndroidChart fills the content area
     * with it when the grid background is drawn.
     */
    protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
    protected boolean mDrawBorders;
    /**
     * Only stored: this stub handles no touch, whereas the library lets two fingers zoom both axes
     * together when this is on.
     */
    protected boolean mPinchZoomEnabled;
    protected final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mAxisFormat = new DecimalFormat("###,###,##0.#");

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        mAxisPaint.setTextSize(mAxisLeft.getTextSize() * mDensity);
        RectF c = mViewPortHandler.getContentRect();
        float labelHeight = mAxisPaint.getTextSize() * 1.5f;
        float left = c.left + (mAxisLeft.isEnabled() ? mAxisPaint.measureText("00000") : 0f);
        float right = c.right - (mAxisRight.isEnabled() ? mAxisPaint.measureText("00000") : 0f);
        float top = c.top + (mXAxis.isEnabled() && mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? labelHeight : 0f);
        float bottom = c.bottom - (mXAxis.isEnabled() && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? labelHeight : 0f);
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), left, top, getWidth() - right, getHeight() - bottom);
    }

    /** Lowest value on the y axis: the fixed minimum, else the data minimum or 0, whichever is lower. */
    protected float yMin() {
        return mAxisLeft.getAxisMinimum(Math.min(0f, mData.getYMin()));
    }

    protected float yMax() {
        float max = mAxisLeft.getAxisMaximum(mData.getYMax());
        return max > yMin() ? max : yMin() + 1f;
    }

    protected int xSlots() {
        return Math.max(1, mData.getXValCount());
    }

    protected float yPosition(float value) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (value - yMin()) / (yMax() - yMin()) * c.height() * mPhaseY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isEmpty()) {
            drawAxes(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawAxes(Canvas canvas) {
        calculateOffsets();
        RectF c = mViewPortHandler.getContentRect();
        float yMin = yMin();
        float yMax = yMax();
        // The y axis always gets six evenly split labels across the exact range; the library
        // rounds the label interval to a neat step instead.
        int ticks = 5;
        for (int i = 0; i <= ticks; i++) {
            float value = yMin + (yMax - yMin) * i / ticks;
            float y = c.bottom - c.height() * i / ticks;
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
                mAxisPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(c.left, y, c.right, y, mAxisPaint);
            }
            if (mAxisLeft.isEnabled()) {
                mAxisPaint.setColor(mAxisLeft.getTextColor());
                mAxisPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mAxisFormat.format(value), c.left - 4f * mDensity, y, mAxisPaint);
            }
            if (mAxisRight.isEnabled()) {
                mAxisPaint.setColor(mAxisRight.getTextColor());
                mAxisPaint.setTextAlign(Paint.Align.LEFT);
                // The right axis repeats the left axis's range and labels here; in MPAndroidChart
                // each y axis computes its own range from the data sets that depend on it.
                canvas.drawText(mAxisFormat.format(value), c.right + 4f * mDensity, y, mAxisPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(c.left, c.top, c.left, c.bottom, mAxisPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(c.right, c.top, c.right, c.bottom, mAxisPaint);
        }
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? c.bottom : c.top;
        if (mXAxis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(c.left, axisY, c.right, axisY, mAxisPaint);
        }
        int slots = xSlots();
        float slot = c.width() / slots;
        int step = mXAxis.getLabelsToSkip() + 1;
        if (mXAxis.getLabelsToSkip() < 0) {
            float widest = 1f;
            for (String label : mData.getXVals()) {
                widest = Math.max(widest, mAxisPaint.measureText(label));
            }
            step = Math.max(1, (int) Math.ceil(widest / slot));
        }
        mAxisPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mData.getXValCount(); i += step) {
            float x = c.left + slot * (i + 0.5f);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mAxisPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, c.top, x, c.bottom, mAxisPaint);
            }
            mAxisPaint.setColor(mXAxis.getTextColor());
            float textY = bottom ? c.bottom + mAxisPaint.getTextSize() * 1.2f : c.top - mAxisPaint.getTextSize() * 0.3f;
            canvas.drawText(mData.getXVals().get(i), x, textY, mAxisPaint);
        }
        if (mDrawBorders) {
            mAxisPaint.setColor(Color.BLACK);
            mAxisPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(c, mAxisPaint);
            mAxisPaint.setStyle(Paint.Style.FILL);
        }
    }
}
