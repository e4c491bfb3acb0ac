/*
 * Plain state for one header of the health-check list, read by OptimizationAdapter.
 */
package com.zc.jxcrtech.android.main.optimization.expandable;

/** One health-check group: type 1 traffic, 2 memory, 3 APKs, 4 cache, 5 trojans. */
public class OptimizationGroup {
    /**
     * Matched by OptimizationAdapter.removeItem to find the group whose rows are dropped.
     */
    private String key;
    private int type;
    private boolean clean;
    /**
     * Until scanned is set, the header shows the checking text and ignores clean and count. After
     * that, clean selects the no-problem text; otherwise count fills the state pattern.
     */
    private boolean scanned;
    private int count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isClean() {
        return clean;
    }

    public void setClean(boolean clean) {
        this.clean = clean;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
