package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served by Maven Central): only what the app detail screen calls. */
public class ComponentBase {
    public boolean enabled = true;
    public int textColor;
    public float textSize;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
}
