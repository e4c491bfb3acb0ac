/*
 * The reply for one page of news, with its articles in a public data list.
 */
package com.zc.jxcrtech.android.main.information.entries;

import com.zc.jxcrtech.android.entries.CommonResponse;

import java.util.List;

public class NewsInfoResponse extends CommonResponse {
    public List<NewsInfo> data;
}
