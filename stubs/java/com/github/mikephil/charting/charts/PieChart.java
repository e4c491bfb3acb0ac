/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/** One slice per entry, sized by its share of the total, with a hole and the centre text. */
public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f;
    private boolean drawHole = true, drawCenterText = true;
    private float rotationAngle = 270f;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setHoleRadius(float percent) { holeRadius = percent; }
    /**
     * Ignored: no translucent ring is drawn around the hole, which MPAndroidChart draws.
     */
    public void setTransparentCircleRadius(float percent) { }
    public void setDrawCenterText(boolean draw) { drawCenterText = draw; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    /**
     * Ignored: touch never rotates the pie, which MPAndroidChart allows by default.
     */
    public void setRotationEnabled(boolean enabled) { }
    public void setCenterText(CharSequence text) { centerText = text; invalidate(); }
    public void setCenterTextSize(float size) { centerTextSize = size; }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = data.getDataSet();
        List<PieEntry> values = set.getValues();
        float total = 0;
        for (PieEntry e : values)
            total += e.getValue();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < values.size() && total > 0; i++) {
            float sweep = values.get(i).getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText != null) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(centerText.toString(), cx, cy, paint);
        }
    }
}
