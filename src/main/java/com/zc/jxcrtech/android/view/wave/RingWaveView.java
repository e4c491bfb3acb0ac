/*
 * Custom view that draws two filled sine waves inside a circle, plus an optional circular outline.
 * Every setter stores its value and calls invalidate, so onDraw reads all state afresh on each
 * frame. The ratio setters follow property-setter naming, so an animator can drive them. onDraw
 * derives the circle from the view size and the stroke width, clips to it, and draws the back wave
 * a quarter period ahead of the front one.
 */
package com.zc.jxcrtech.android.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a ring: two sine waves (behind and front) filled up to the water level, clipped to a
 * circle, with an optional border. The ratio setters are animated by name.
 */
public class RingWaveView extends View {

    /** The callers draw circles only. */
    public enum ShapeType {
        CIRCLE
    }

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by both waves and reset at the start of each drawWave call, so each wave begins from
     * an empty path.
     */
    private final Path path = new Path();
    private boolean showWave;
    private float waveShiftRatio;
    /**
     * Fraction of the height that is under water: 0.5 fills up to the middle.
     */
    private float waterLevelRatio = 0.5f;
    /**
     * Wave height as a fraction of the view height: 0.05 on a 200 px view swings 10 px above and
     * below the level.
     */
    private float amplitudeRatio = 0.05f;

    public RingWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A width of zero means no outline: onDraw skips the border until setBorder gives a
        // positive width.
        borderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    private void drawWave(Canvas canvas, Paint paint, float shift, int w, int h) {
        path.reset();
        path.moveTo(0, h);
        // The level is measured from the top, so a ratio of 0.7 in a 200 px view puts still water
        // at y = 60.
        float level = h * (1 - waterLevelRatio);
        // The curve is sampled every 2 px; the phase x/w + shift makes one full sine period span
        // the width, and adding 0.25 to shift moves the wave by a quarter period.
        for (int x = 0; x <= w; x += 2) {
            path.lineTo(x, level + h * amplitudeRatio
                    * (float) Math.sin(2 * Math.PI * ((float) x / w + shift)));
        }
        // Runs down the right edge and back along the bottom, so the fill covers everything below
        // the curve.
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Skips drawing before layout, which also keeps drawWave from dividing by a zero width.
        if (w == 0 || h == 0)
            return;
        float border = borderPaint.getStrokeWidth();
        // Half the stroke is subtracted so the outline, which is centred on the circle, stays
        // inside the view: a 200x200 view with a 4 px border gets radius 98.
        float radius = Math.min(w, h) / 2f - border / 2;
        Path clip = new Path();
        clip.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        if (showWave) {
            // save and restore undo the clip, so the border below is drawn without it.
            canvas.save();
            canvas.clipPath(clip);
            drawWave(canvas, behindPaint, waveShiftRatio + 0.25f, w, h);
            drawWave(canvas, frontPaint, waveShiftRatio, w, h);
            canvas.restore();
        }
        if (border > 0)
            canvas.drawPath(clip, borderPaint);
    }
}
