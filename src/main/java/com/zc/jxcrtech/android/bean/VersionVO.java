/*
 * Adds one int, uid, to VersionCheckResp, set through setUid; everything else comes from the
 * parent.
 */
package com.zc.jxcrtech.android.bean;

import com.zc.jxcrtech.android.upgrade.VersionCheckResp;

/** The old version-check reply: the current one plus the device id the server sends. */
public class VersionVO extends VersionCheckResp {
	private int uid;

	public void setUid(int uid) {
		this.uid = uid;
	}
}
