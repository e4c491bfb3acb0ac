package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart (not served by Maven Central): only what the app detail screen calls. */
public class BarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    public int color = 0xff888888;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }

    /** The largest value of the set. */
    public float value() {
        float v = 0;
        for (BarEntry e : entries)
            v = Math.max(v, e.y);
        return v;
    }
}
