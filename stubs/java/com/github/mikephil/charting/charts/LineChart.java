/* Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting, not served): the members the app calls; draws plainly from the data it is given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Straight segments through each data set's entries, in its colour. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty())
                continue;
            float maxX = Math.max(1, values.get(values.size() - 1).getX());
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                float x = minOffset + values.get(i).getX() / maxX * (getWidth() - 2 * minOffset);
                if (i == 0)
                    path.moveTo(x, yToPixel(values.get(i).getY()));
                else
                    path.lineTo(x, yToPixel(values.get(i).getY()));
            }
            paint.setColor(set.getColor(0));
            paint.setStyle(Paint.Style.STROKE);
            // Fixed at 2 dp whatever setLineWidth gave; MPAndroidChart strokes each data set at
            // its own line width.
            paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
            canvas.drawPath(path, paint);
        }
        super.drawData(canvas);
    }
}
