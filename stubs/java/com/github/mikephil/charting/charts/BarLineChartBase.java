/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/** Charts on x/y axes; the left axis' limit lines are drawn across the chart. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected float minOffset = 15f;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    /**
     * Ignored, as are the next two, because this chart has no gestures; MPAndroidChart toggles
     * dragging, scaling and pinch zoom with them.
     */
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setMinOffset(float offset) { minOffset = offset; }

    /** Largest y shown: the axis maximum when set, else the data's. */
    protected float maxY() {
        Float max = axisLeft.getAxisMaximum();
        float top = max != null ? max : data.getYRange()[1];
        return top <= 0 ? 1 : top;
    }

    protected float yToPixel(float y) {
        return getHeight() - minOffset - y / maxY() * (getHeight() - 2 * minOffset);
    }

    /**
     * Limit lines are drawn solid and without a label here; MPAndroidChart draws their dash and
     * their label text.
     */
    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        for (LimitLine line : axisLeft.getLimitLines()) {
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            canvas.drawLine(0, yToPixel(line.getLimit()), getWidth(), yToPixel(line.getLimit()), paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
