/*
 * Top-level message record with public fields and no accessors; MessageListResponse declares its
 * own inner MessageInfo, which hides this class inside that file.
 */
package com.zc.jxcrtech.android.main.account.events;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    public String msgLogo;
    public String msgTitle;
    public String msgContent;
    public String msgUrl;
    public int msgTemplet;
    public int module;
    public int moduleId;
    public int nature;
    public int pushType;
}
