/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    final float limit;
    final String label;
    int lineColor = 0xffed5b5b;
    float lineWidth = 1f;
    float[] dash;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }
    public int getLineColor() { return lineColor; }
    public float getLineWidth() { return lineWidth; }
    public void setLineColor(int color) { lineColor = color; }
    public void setLineWidth(float width) { lineWidth = width; }
    /**
     * Ignored, as the label is never drawn; MPAndroidChart places it by this.
     */
    public void setLabelPosition(LimitLabelPosition position) { }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dash = new float[]{lineLength, spaceLength}; }
}
