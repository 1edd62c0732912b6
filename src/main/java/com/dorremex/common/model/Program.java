/*
 * One guide entry of a channel: a title and a start time parsed from the remote programlist, each
 * left null when its key is absent.
 */
package com.dorremex.common.model;

import java.io.Serializable;
import java.util.Date;

public final class Program implements Serializable {
    private String title;
    private Date playTime;

    public final String getTitle() {
        return title;
    }

    public final void setPlayTime(Date playtime) {
        this.playTime = playtime;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Date getPlayTime() {
        return playTime;
    }
}
