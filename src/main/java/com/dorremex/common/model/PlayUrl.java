/*
 * One playable address of a channel. Remote entries may also set a video type, an integer flag
 * read from isRealfilepath and a referer. Entries from local text files set only the URL, through
 * the one-argument constructor.
 */
package com.dorremex.common.model;

import java.io.Serializable;

public final class PlayUrl implements Serializable {
    private String url;
    private String videoType;
    private int realFilePath;
    private String referer;

    public PlayUrl() {
    }

    public PlayUrl(String url) {
        super();
        this.url = url;
    }

    public final String getReferer() {
        return referer;
    }

    public final void setRealFilePath(int realFilePath) {
        this.realFilePath = realFilePath;
    }

    public final void setReferer(String referer) {
        this.referer = referer;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getRealFilePath() {
        return realFilePath;
    }

    public final void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
