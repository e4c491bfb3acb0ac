/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    int valueTextColor = 0xff000000;
    float valueTextSize = 10f;
    boolean drawValues = true;

    /** Keeps the list itself: entries removed from it later leave the chart on its next draw. */
    protected BaseDataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
        colors.add(0xff8ceaff);
    }

    @Override public List<T> getValues() { return values; }
    public String getLabel() { return label; }
    @Override public int getColor(int index) { return colors.get(index % colors.size()); }
    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setDrawValues(boolean draw) { drawValues = draw; }
    /**
     * Ignored, like the next, as no legend form is drawn; MPAndroidChart sizes it with these.
     */
    public void setFormLineWidth(float width) { }
    public void setFormSize(float size) { }
}
