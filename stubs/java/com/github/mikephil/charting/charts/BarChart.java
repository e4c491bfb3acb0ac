package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

/** Stand-in for MPAndroidChart (not served by Maven Central): only what the app detail screen calls. */
public class BarChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis(), right = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return left; }
    public YAxis getAxisRight() { return right; }
    public void setTouchEnabled(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void animateY(int millis) { invalidate(); }
    public BarData getBarData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** One bar per set, its height the entry's value against the left axis maximum. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.sets.length == 0)
            return;
        float w = getWidth() / (float) data.sets.length, max = left.max > 0 ? left.max : 1;
        for (int i = 0; i < data.sets.length; i++) {
            BarDataSet set = data.sets[i];
            paint.setColor(set.color);
            float h = getHeight() * Math.min(1, set.value() / max);
            float pad = w * (1 - data.barWidth) / 2;
            canvas.drawRect(i * w + pad, getHeight() - h, (i + 1) * w - pad, getHeight(), paint);
        }
    }
}
