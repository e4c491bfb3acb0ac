package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (not served by Maven Central): only what the app detail screen calls. */
public class BarEntry {
    public final float x, y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
