package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (not served by Maven Central): only what the app detail screen calls. */
public class BarData {
    public final BarDataSet[] sets;
    public float barWidth = 0.85f;
    public boolean drawValues = true;

    public BarData(BarDataSet... sets) {
        this.sets = sets;
    }

    public void setBarWidth(float width) { barWidth = width; }
    public void setDrawValues(boolean draw) { drawValues = draw; }
}
