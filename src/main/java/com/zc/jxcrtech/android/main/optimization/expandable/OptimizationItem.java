/*
 * Plain row data for the health-check list; OptimizationAdapter decides which fields to show by
 * type.
 */
package com.zc.jxcrtech.android.main.optimization.expandable;

/** One row of a health-check group: a trojan app, the cache, an APK file or a running app. */
public class OptimizationItem {
    private String name;
    private String desc;
    private String packageName;
    /**
     * 5 is a trojan app, 4 the cache, 3 an APK file and 2 a running app, going by how
     * OptimizationAdapter routes taps and descriptions.
     */
    private int type;
    /**
     * Shown as the description of type 4 rows.
     */
    private int sizeMB;
    private int pid;
    /**
     * Byte size shown for type 2 rows.
     */
    private long pidSize;
    /**
     * Type 3 rows show this file's length, read when the row is drawn.
     */
    private String apkPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSizeMB() {
        return sizeMB;
    }

    public void setSizeMB(int sizeMB) {
        this.sizeMB = sizeMB;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getPidSize() {
        return pidSize;
    }

    public void setPidSize(long pidSize) {
        this.pidSize = pidSize;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
