/*
 * Serializable holder for one app entry: file MD5, id, install flag, version, name, package name,
 * icon and size text. It also holds two boolean UI flags, select and download. It has no logic;
 * each field has a plain getter and setter.
 */
package com.zc.jxcrtech.android.main.report.entries;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ReportAppInfo implements Serializable {


    private String appFileMD5;
    private int appId;
    /**
     * isInstall is an int with getIsInstall and setIsInstall, while the two boolean flags below
     * use isSelect/setSelect and isDownload/setDownload.
     */
    private int isInstall;
    private String version;
    private String name;
    private String packageName;
    private Drawable pic;
    private String size;

    private boolean isSelect;
    private boolean isDownload;

    public ReportAppInfo() {
    }

    public String getAppFileMD5() {
        return appFileMD5;
    }

    public int getAppId() {
        return appId;
    }

    public int getIsInstall() {
        return isInstall;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getPic() {
        return pic;
    }

    public String getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAppFileMD5(String appFileMD5) {
        this.appFileMD5 = appFileMD5;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setIsInstall(int isInstall) {
        this.isInstall = isInstall;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPic(Drawable pic) {
        this.pic = pic;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
