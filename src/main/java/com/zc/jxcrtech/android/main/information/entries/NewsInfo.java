/*
 * Holds one news article as the server sends it, and is Serializable so a whole article can be put
 * into an Intent or Bundle. Only releaseTime and shamThumbsUp have setters, so they are the only
 * values code can change after loading.
 */
package com.zc.jxcrtech.android.main.information.entries;

import java.io.Serializable;

/** One article; style 5 = video. */
public class NewsInfo implements Serializable {
    private int id;
    private String title;
    private String releaseTime;
    private String source;
    private String url;
    private int style;
    private String video;
    private String img1;
    private String describes;
    private int previousTypeId;
    /**
     * The praise count NewsAdapter shows in each row.
     */
    private int shamThumbsUp;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public int getStyle() {
        return style;
    }

    public String getVideo() {
        return video;
    }

    public String getImg1() {
        return img1;
    }

    public String getDescribes() {
        return describes;
    }

    public int getPreviousTypeId() {
        return previousTypeId;
    }

    public int getShamThumbsUp() {
        return shamThumbsUp;
    }

    public void setShamThumbsUp(int shamThumbsUp) {
        this.shamThumbsUp = shamThumbsUp;
    }
}
