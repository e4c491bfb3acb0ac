package com.zc.jxcrtech.android.process.models;

/** One running app process: its name (the package name for an app's main process) and pid. */
public class AndroidAppProcess {
    public final String name;
    public final int pid;

    public AndroidAppProcess(String name, int pid) {
        this.name = name;
        this.pid = pid;
    }
}
