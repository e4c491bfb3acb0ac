/*
 * A reply type that adds no fields of its own to CommonResponse.
 */
package com.zc.jxcrtech.android.main.home.events;

import com.zc.jxcrtech.android.entries.CommonResponse;

public class MessageResponse extends CommonResponse {
}
