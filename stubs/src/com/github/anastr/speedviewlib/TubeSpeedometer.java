// Stand-in for SpeedView (not served here): a gauge drawn as a thick tube arc, filled up to the
// current speed.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.anastr.speedviewlib.base.Speedometer;
import com.github.anastr.speedviewlib.components.Indicators.Indicator;

public class TubeSpeedometer extends Speedometer {

    private final Paint tubePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tubeBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public TubeSpeedometer(Context context) {
        this(context, null);
    }

    public TubeSpeedometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TubeSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float width = 24f * context.getResources().getDisplayMetrics().density;
        tubePaint.setStyle(Paint.Style.STROKE);
        tubePaint.setStrokeWidth(width);
        // The tube is always drawn in this one colour, whatever the speed; SpeedView's
        // TubeSpeedometer instead recolours the filled tube by speed section (low, medium, high).
        tubePaint.setColor(Color.rgb(0, 188, 212));
        tubeBackPaint.setStyle(Paint.Style.STROKE);
        tubeBackPaint.setStrokeWidth(width);
        tubeBackPaint.setColor(Color.rgb(117, 117, 117));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = tubePaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight() * (speedometerMode == Mode.TOP || speedometerMode == Mode.BOTTOM ? 2 : 1));
        float left = (getWidth() - size) / 2f;
        float top = speedometerMode == Mode.BOTTOM ? -size / 2f : 0f;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(arcRect, startDegree, endDegree - startDegree, false, tubeBackPaint);
        canvas.drawArc(arcRect, startDegree, speedDegree() - startDegree, false, tubePaint);
        if (indicator != Indicator.Indicators.NoIndicator) {
            double rad = Math.toRadians(speedDegree());
            float cx = arcRect.centerX();
            float cy = arcRect.centerY();
            canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * arcRect.width() / 2f,
                    cy + (float) Math.sin(rad) * arcRect.height() / 2f, textPaint);
        }
        textPaint.setColor(speedTextColor);
        canvas.drawText(String.valueOf((int) speed), arcRect.centerX(), arcRect.centerY(), textPaint);
    }
}
