/*
 * Callbacks from OptimizationAdapter: onGroupChecked receives a group type and its new box state,
 * and the others receive the tapped row.
 */
package com.zc.jxcrtech.android.main.optimization.expandable;

/** Taps on the health-check list: a group's box, a trojan, an APK or a running app. */
public interface OptimizationListener {
    void onGroupChecked(int type, boolean checked);

    void onItemClick(OptimizationItem item);

    void onApkItemClick(OptimizationItem item);

    void onMemoryItemClick(OptimizationItem item);
}
