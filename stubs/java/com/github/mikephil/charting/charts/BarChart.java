/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars at x = 0, 1, ... of the bar width, in each data set's colour. */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarData getBarData() { return data; }

    /**
     * No value text is ever drawn above the bars, even with drawValues on, which MPAndroidChart
     * draws by default.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float maxX = 0;
        for (IBarDataSet set : data.getDataSets())
            for (BarEntry e : set.getValues())
                maxX = Math.max(maxX, e.getX());
        float slot = (getWidth() - 2 * minOffset) / (maxX + 1);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry e = set.getValues().get(i);
                paint.setColor(set.getColor(i));
                float center = minOffset + (e.getX() + 0.5f) * slot;
                float half = slot * data.getBarWidth() / 2;
                canvas.drawRect(center - half, yToPixel(e.getY()), center + half, yToPixel(0), paint);
            }
        }
        super.drawData(canvas);
    }
}
