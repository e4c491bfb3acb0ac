package com.zc.jxcrtech.android.main.report.data;

/**
 * A report piece that could not be sent yet, kept until the background guard sends it: its name
 * (the reported package), the time it was kept, its content, its type and its status.
 */
public class ReportRecord {
    Long id;
    String name;
    long time;
    String content;
    int type;
    int status;

    public ReportRecord() {
    }

    public ReportRecord(Long id, String name, long time, String content, int type, int status) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.content = content;
        this.type = type;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
