/*
 * Callback that fires when a stepper advances past its final step.
 */
package com.zc.jxcrtech.android.view.stepper;

/** The stepper went past its last step. */
public interface StepperCompleteListener {
    void onComplete();
}
