/*
 * Callback for a forward move: the new index and the item that was left.
 */
package com.zc.jxcrtech.android.view.stepper;

/** The stepper moved on to position; preItem is the step it left. */
public interface StepperChangeListener {
    void onChange(int position, StepperItem preItem);
}
