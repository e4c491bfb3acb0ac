/*
 * Holds one step's two texts and its active flag, and runs a redraw hook after every setter so the
 * step's row follows the data.
 */
package com.zc.jxcrtech.android.view.stepper;

/** One step: a label, a line under it and whether it is the one running; its row redraws on each change. */
public class StepperItem {
    private String label;
    private String subLabel;
    private boolean active;
    /**
     * Package-private so that SteppersView.build can install the row refresh; it stays null until
     * build, so setters called before then only store the value.
     */
    Runnable onChanged;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        changed();
    }

    public String getSubLabel() {
        return subLabel;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
        changed();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        changed();
    }

    private void changed() {
        if (onChanged != null)
            onChanged.run();
    }
}
