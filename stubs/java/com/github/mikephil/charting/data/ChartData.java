/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> dataSets;
    boolean drawValues = true;

    protected ChartData(List<T> dataSets) { this.dataSets = dataSets; }

    @SafeVarargs
    protected ChartData(T... dataSets) { this(new ArrayList<>(Arrays.asList(dataSets))); }

    public List<T> getDataSets() { return dataSets; }
    /**
     * Ignored, as no value text is drawn; MPAndroidChart applies it to every data set.
     */
    public void setValueFormatter(IValueFormatter formatter) { }
    public void setDrawValues(boolean draw) { drawValues = draw; }

    /** Smallest and largest y of all entries, {0, 0} when there are none. */
    public float[] getYRange() {
        float min = 0, max = 0;
        for (T set : dataSets)
            for (Entry e : set.getValues()) {
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        return new float[]{min, max};
    }
}
