/*
 * Wraps NumberPicker as a wheel over adapter strings. setAdapter copies the items into displayed
 * values over a range starting at 0, and the current item is the picker's value.
 */
package com.zc.jxcrtech.android.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A scroll wheel over the items of a {@link WheelAdapter}.
 */
public class WheelView extends NumberPicker {

    public abstract static class WheelAdapter {
        protected abstract int getItemsCount();

        protected abstract String getItem(int index);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps the picker's inner text field from taking focus for
        // editing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++)
            items[i] = adapter.getItem(i);
        // Displayed values are cleared before the range changes because NumberPicker checks the
        // array length against the range when the max is set. With no items the range is 0..0 and
        // no labels are shown.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.length - 1));
        setDisplayedValues(items.length > 0 ? items : null);
    }

    /** An index outside the items (e.g. -1 for a value not listed) selects the nearest end. */
    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
