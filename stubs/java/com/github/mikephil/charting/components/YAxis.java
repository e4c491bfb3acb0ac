package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (not served by Maven Central): only what the app detail screen calls. */
public class YAxis extends ComponentBase {
    public float max, spaceTop, spaceBottom;
    public boolean startAtZero, drawAxisLine = true, drawGridLines = true, drawLabels = true, drawZeroLine;
    public int labelCount;
    public YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    public final List<LimitLine> limitLines = new ArrayList<>();

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public void setStartAtZero(boolean startAtZero) { this.startAtZero = startAtZero; }
    public void setAxisMaxValue(float max) { this.max = max; }
    public void setSpaceTop(float percent) { spaceTop = percent; }
    public void setSpaceBottom(float percent) { spaceBottom = percent; }
    public void setLabelCount(int count, boolean force) { labelCount = count; }
    public void setPosition(YAxisLabelPosition position) { this.position = position; }
    public void setDrawAxisLine(boolean draw) { drawAxisLine = draw; }
    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }
    public void setDrawLabels(boolean draw) { drawLabels = draw; }
    public void setDrawZeroLine(boolean draw) { drawZeroLine = draw; }
    public void addLimitLine(LimitLine line) { limitLines.add(line); }
}
