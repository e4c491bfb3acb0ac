/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    /**
     * Stored only: no axis line, grid or label is drawn, which MPAndroidChart shows by default.
     */
    protected boolean drawGridLines = true, drawAxisLine = true, drawLabels = true;
    protected final List<LimitLine> limitLines = new ArrayList<>();
    protected Float axisMaximum, axisMinimum;

    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }
    public void setDrawAxisLine(boolean draw) { drawAxisLine = draw; }
    public void setDrawLabels(boolean draw) { drawLabels = draw; }
    public void setLabelCount(int count, boolean force) { }
    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setAxisMaxValue(float max) { setAxisMaximum(max); }
    public List<LimitLine> getLimitLines() { return limitLines; }
    public Float getAxisMaximum() { return axisMaximum; }
}
