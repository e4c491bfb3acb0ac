/*
 * The reply listing news labels, read through getData. Each NewsLabelInfo holds an id, a name and
 * a url, and is Serializable so it can be put into an Intent or Bundle.
 */
package com.zc.jxcrtech.android.main.information.entries;

import com.zc.jxcrtech.android.entries.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class NewsLabelResponse extends CommonResponse {
    private List<NewsLabelInfo> data;

    public List<NewsLabelInfo> getData() {
        return data;
    }

    public static class NewsLabelInfo implements Serializable {
        private int id;
        private String name;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
