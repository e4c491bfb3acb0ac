/*
 * Exposes three public head image strings directly, with no accessors and no status field of its
 * own.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

public class UploadImageResponse extends BaseResp {
    public String headLarge;
    public String headMedium;
    public String headSmall;
}
