/*
 * Serializable record of one app's traffic for one day, split into mobile, wifi, total and a
 * screen-off figure, with the date held both as a string and as a long. In the shown code it is
 * read back through AppTrafficDao. The detail screen copies its wifi and mobile fields per day,
 * while the screen-off list sums getDataTrafficOff across days. The fields are independent:
 * totalTraffic is stored as given, not computed from mobile plus wifi.
 */
package com.zc.jxcrtech.android.main.monitor.entries;

import java.io.Serializable;

public class AppTraffic implements Serializable {
    /**
     * Fixed serialization version id; changing it breaks reading instances serialized under the
     * earlier value.
     */
    private static final long serialVersionUID = -1480203914408316829L;
    /**
     * id
     */
    private Long id;
    /**
     * 包名
     */
    private String packageName;
    /**
     * 应用名
     */
    private String appName;
    /**
     * 数据流量
     */
    private long mobileTraffic;
    /**
     * wifi流量
     */
    private long wifiTraffic;

    /**
     * 总流量
     */
    private long totalTraffic;

    /**
     * 屏幕灭屏后数据总流量
     */
    private long dataTrafficOff;
    /**
     * 日期
     */
    private String strDate;
    /**
     * 日期
     */
    private long dayDate;

    /**
     * Leaves id and the strings null and every count at zero.
     */
    public AppTraffic() {
    }

    /**
     * Takes values in field order; nothing is validated or derived.
     */
    public AppTraffic(Long id, String packageName, String appName, long mobileTraffic, long wifiTraffic, long totalTraffic, long dataTrafficOff, String strDate, long dayDate) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.mobileTraffic = mobileTraffic;
        this.wifiTraffic = wifiTraffic;
        this.totalTraffic = totalTraffic;
        this.dataTrafficOff = dataTrafficOff;
        this.strDate = strDate;
        this.dayDate = dayDate;
    }

    public String getAppName() {
        return appName;
    }

    public long getDataTrafficOff() {
        return dataTrafficOff;
    }

    public long getDayDate() {
        return dayDate;
    }

    public Long getId() {
        return id;
    }

    public long getMobileTraffic() {
        return mobileTraffic;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStrDate() {
        return strDate;
    }

    public long getTotalTraffic() {
        return totalTraffic;
    }

    public long getWifiTraffic() {
        return wifiTraffic;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDataTrafficOff(long dataTrafficOff) {
        this.dataTrafficOff = dataTrafficOff;
    }

    public void setDayDate(long dayDate) {
        this.dayDate = dayDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMobileTraffic(long mobileTraffic) {
        this.mobileTraffic = mobileTraffic;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public void setTotalTraffic(long totalTraffic) {
        this.totalTraffic = totalTraffic;
    }

    public void setWifiTraffic(long wifiTraffic) {
        this.wifiTraffic = wifiTraffic;
    }
}
