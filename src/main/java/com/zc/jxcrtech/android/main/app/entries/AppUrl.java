/*
 * A serializable record of one app's name, download address, version and package, held in public
 * fields.
 */
package com.zc.jxcrtech.android.main.app.entries;

import java.io.Serializable;

/** One download address of handlerApp / app/downloadUrl.do. */
public class AppUrl implements Serializable {
    public long id;
    public String appname;
    public String appurl;
    public String version;
    public String packege;
}
