// Stand-in for MPAndroidChart (2.x API as the app calls it; not served here): a y axis with optional
// fixed minimum and maximum.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private Float mCustomMin;
    private Float mCustomMax;

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    /** The fixed minimum, or the given data minimum when none was set. */
    public float getAxisMinimum(float dataMin) {
        return mCustomMin != null ? mCustomMin : dataMin;
    }

    /** The fixed maximum, or the given data maximum when none was set. */
    public float getAxisMaximum(float dataMax) {
        return mCustomMax != null ? mCustomMax : dataMax;
    }
}
