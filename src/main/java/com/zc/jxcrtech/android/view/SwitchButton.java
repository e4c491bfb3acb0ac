/*
 * A CompoundButton drawn as a background track with a white circle for the knob. CompoundButton
 * holds the checked state and toggles it on each click. setChecked asks for a redraw so the knob
 * moves at once, and onDraw places the knob from the current size and state.
 */
package com.zc.jxcrtech.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: the back drawable is the track, a white knob sits right when checked and left
 * when not. A click toggles it.
 */
public class SwitchButton extends CompoundButton {
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setBackDrawableRes(int resId) {
        setBackgroundResource(resId);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // invalidate schedules onDraw, so the knob moves to its new side.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a view 100 px wide and 40 px high gives a radius of 20, a knob centre at x
        // = 80 when checked or 20 when not, y = 20, and a drawn radius of 16.
        float radius = getHeight() / 2f;
        canvas.drawCircle(isChecked() ? getWidth() - radius : radius, radius, radius * 0.8f, knobPaint);
    }
}
