package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served by Maven Central): only what the app detail screen calls. */
public class LimitLine extends ComponentBase {
    public final float limit;
    public final String label;
    public int lineColor;
    public float lineWidth;
    public LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineColor(int color) { lineColor = color; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setLabelPosition(LimitLabelPosition position) { labelPosition = position; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { }
}
