/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public void setStartAtZero(boolean startAtZero) { if (startAtZero) setAxisMinimum(0f); }
    /**
     * Ignored; MPAndroidChart keeps this share of the range free above the top.
     */
    public void setSpaceTop(float percent) { }
    public void setSpaceBottom(float percent) { }
    public void setDrawZeroLine(boolean draw) { }
    public void setPosition(YAxisLabelPosition position) { }
}
