package com.zc.jxcrtech.android.entries;

import android.databinding.ObservableInt;

import java.io.Serializable;

/**
 * An app of the market (server keys = field names) plus its local download/install state.
 * remoteState.state: 2/11 installed, 4/6/8 download in progress/paused/ready, -1 unavailable.
 */
public class AppInfo implements Serializable {
    public long id;
    public String appname;
    public String packege;
    public String version;
    public String logourl;
    public String filesize;
    public int download_num;
    public String introduction;
    public String statement;
    public String image1;
    public String image2;
    public String image3;
    public String image4;
    public String image5;
    public float gradeBreak;
    public float gradePower;
    public float gradeMemory;
    public float gradeNet;
    public float gradeCompatibility;

    public transient String downloadUrl;
    public transient long fileSize;
    public final transient RemoteState remoteState = new RemoteState();

    public static class RemoteState {
        public final ObservableInt state = new ObservableInt();
    }
}
