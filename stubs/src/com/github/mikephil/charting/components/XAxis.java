// Stand-in for MPAndroidChart (2.x API as the app calls it; not served here): the x axis (labels
// from the chart data's x values).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip = -1;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /** Number of labels left out between two drawn labels; -1 lets the chart decide. */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = count < 0 ? 0 : count;
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }
}
