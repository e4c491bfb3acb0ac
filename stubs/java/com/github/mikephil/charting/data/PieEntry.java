/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private String label;

    /**
     * Drops data, which MPAndroidChart keeps (a String as label).
     */
    public PieEntry(float value, Object data) { super(0, value); }

    public float getValue() { return getY(); }
    public void setLabel(String label) { this.label = label; }
    public String getLabel() { return label; }
}
