/*
 * Reply type that adds no fields to CommonResponse.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.CommonResponse;

public class ModifyEmailResponse extends CommonResponse {
}
