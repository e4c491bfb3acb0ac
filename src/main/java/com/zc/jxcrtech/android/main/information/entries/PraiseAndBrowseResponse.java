/*
 * A reply type that carries only the CommonResponse fields.
 */
package com.zc.jxcrtech.android.main.information.entries;

import com.zc.jxcrtech.android.entries.CommonResponse;

public class PraiseAndBrowseResponse extends CommonResponse {
}
