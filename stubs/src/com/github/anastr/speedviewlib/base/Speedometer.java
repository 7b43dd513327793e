// Stand-in for SpeedView (not served here): the base gauge view. It holds a speed between a
// minimum and maximum, drawn as an arc between the start and end degrees; speedTo animates the
// speed to a new value.
package com.github.anastr.speedviewlib.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.components.Indicators.Indicator;

public abstract class Speedometer extends View {

    /** Which part of a full circle the gauge occupies. */
    public enum Mode {
        NORMAL, TOP, BOTTOM, LEFT, RIGHT
    }

    protected float minSpeed = 0f;
    protected float maxSpeed = 100f;
    protected float speed = 0f;
    protected int startDegree = 135;
    protected int endDegree = 405;
    /**
     * These three values are only stored and trigger a redraw: nothing in this stub draws tick or
     * unit text, whereas SpeedView paints the gauge's tick labels in the text colour and the unit
     * in the unit text colour.
     */
    protected int unitSpeedInterval = 20;
    protected int unitTextColor = Color.BLACK;
    protected int textColor = Color.BLACK;
    protected int speedTextColor = Color.BLACK;
    protected boolean withTremble = true;
    protected Mode speedometerMode = Mode.NORMAL;
    protected Indicator.Indicators indicator = Indicator.Indicators.NormalIndicator;
    private ValueAnimator speedAnimator;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Speedometer(Context context) {
        this(context, null);
    }

    public Speedometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Speedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14f * context.getResources().getDisplayMetrics().density);
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
        speed = Math.max(speed, minSpeed);
        invalidate();
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        speed = Math.min(speed, maxSpeed);
        invalidate();
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setStartEndDegree(int startDegree, int endDegree) {
        this.startDegree = startDegree;
        this.endDegree = endDegree;
        invalidate();
    }

    public void setUnitSpeedInterval(int interval) {
        this.unitSpeedInterval = interval;
        invalidate();
    }

    public void setUnitTextColor(int color) {
        this.unitTextColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setSpeedTextColor(int color) {
        this.speedTextColor = color;
        invalidate();
    }

    /** Without tremble the needle rests at the target speed; this stand-in never trembles. */
    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    public void setSpeedometerMode(Mode mode) {
        this.speedometerMode = mode;
        if (mode == Mode.TOP) {
            setStartEndDegree(180, 360);
        } else if (mode == Mode.BOTTOM) {
            setStartEndDegree(0, 180);
        } else if (mode == Mode.LEFT) {
            setStartEndDegree(90, 270);
        } else if (mode == Mode.RIGHT) {
            setStartEndDegree(270, 450);
        }
    }

    public Mode getSpeedometerMode() {
        return speedometerMode;
    }

    public void setIndicator(Indicator.Indicators indicator) {
        this.indicator = indicator;
        invalidate();
    }

    /** Moves the speed, kept within min and max, to the given value over moveDuration ms. */
    public void speedTo(float speed, long moveDuration) {
        float target = Math.max(minSpeed, Math.min(maxSpeed, speed));
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        speedAnimator = ValueAnimator.ofFloat(this.speed, target);
        speedAnimator.setDuration(moveDuration);
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Speedometer.this.speed = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        speedAnimator.start();
    }

    /** The degree on the gauge arc for the current speed. */
    protected float speedDegree() {
        float range = maxSpeed - minSpeed;
        float fraction = range <= 0f ? 0f : (speed - minSpeed) / range;
        return startDegree + (endDegree - startDegree) * fraction;
    }
}
