/*
 * Reply type that adds no fields to CommonResponse.
 */
package com.zc.jxcrtech.android.main.account.entries;

import com.zc.jxcrtech.android.entries.CommonResponse;

public class ActiveFlowResponse extends CommonResponse {
}
