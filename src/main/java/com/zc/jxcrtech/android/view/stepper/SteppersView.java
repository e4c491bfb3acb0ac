/*
 * Renders a list of StepperItem as numbered rows and tracks the current step through an inner
 * adapter. setItems and setConfig have to come before build, which inflates one row per item and
 * binds each item's redraw hook to that row. After that, setters on an item refresh only its own
 * row. Adapter.nextStep advances a shared position and reports to the listeners held in the
 * StepperBuilder. It never changes the items' active flags, so callers set those in onChange.
 */
package com.zc.jxcrtech.android.view.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

import java.util.ArrayList;
import java.util.List;

/** A vertical list of steps (number, label, line under it); its adapter moves from one step to the next. */
public class SteppersView extends LinearLayout {
    private List<StepperItem> items = new ArrayList<>();
    private StepperBuilder config = new StepperBuilder();
    private final Adapter adapter = new Adapter();

    public SteppersView(Context context) {
        this(context, null);
    }

    public SteppersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(List<StepperItem> items) {
        // The list is kept by reference, so items added later only get rows when build runs again.
        this.items = items;
    }

    public void setConfig(StepperBuilder config) {
        this.config = config;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** One row per item; the first step is the current one. */
    public void build() {
        // Building again removes the old rows and resets the position, so a second build restarts
        // at step one.
        removeAllViews();
        adapter.position = 0;
        for (int i = 0; i < items.size(); i++) {
            final StepperItem item = items.get(i);
            // The row is inflated with this view as parent to get layout params but is not
            // attached; addView attaches it after its first fill.
            final View row = LayoutInflater.from(getContext()).inflate(R.layout.item_stepper, this, false);
            ((TextView) row.findViewById(R.id.tvStepNumber)).setText(String.valueOf(i + 1));
            item.onChanged = new Runnable() {
                @Override
                public void run() {
                    ((TextView) row.findViewById(R.id.tvStepLabel)).setText(item.getLabel());
                    ((TextView) row.findViewById(R.id.tvStepSubLabel)).setText(item.getSubLabel());
                    row.findViewById(R.id.tvStepNumber).setEnabled(item.isActive());
                }
            };
            // Fills the row right away with the item's current label, sub label and active state.
            item.onChanged.run();
            addView(row);
        }
    }

    public class Adapter {
        private int position;

        /** Leaves the current step: the next one starts, or the listener hears that all are done. */
        public void nextStep() {
            // With 3 items, the first two calls report onChange(1, item 0) and onChange(2, item
            // 1), and the third sets position to 3 and calls onComplete. Later calls only keep
            // raising the position and report nothing.
            position++;
            if (position < items.size()) {
                if (config.changeListener != null)
                    config.changeListener.onChange(position, items.get(position - 1));
            } else if (position == items.size() && config.completeListener != null) {
                config.completeListener.onComplete();
            }
        }
    }

    /**
     * Holds the two stepper listeners; each setter returns the builder so calls can be chained.
     */
    public static class StepperBuilder {
        private StepperCompleteListener completeListener;
        private StepperChangeListener changeListener;

        public StepperBuilder setOnCompleteListener(StepperCompleteListener listener) {
            completeListener = listener;
            return this;
        }

        public StepperBuilder setOnChangeListener(StepperChangeListener listener) {
            changeListener = listener;
            return this;
        }
    }
}
