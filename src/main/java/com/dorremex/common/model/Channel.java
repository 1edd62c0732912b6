/*
 * Holds one live channel: its id, name, code, HD flag, group tag, program guide and play URLs.
 * EpgQueryHelper fills it from the remote JSON or from local text files and keys its lookup maps
 * by tvPid. The lists are stored by reference, so adding to getPlayUrls changes the channel
 * itself, as loadLocalChannels does for repeated names.
 */
package com.dorremex.common.model;

import java.io.Serializable;
import java.util.List;

public final class Channel implements Serializable {
    private int tvPid;
    private String name;
    private String code;
    private List<PlayUrl> playUrls;
    private List<Program> programs;
    /**
     * Empty by default, which makes fetchChannels drop any channel the JSON gives no tag.
     */
    private String tag = "";
    private int hd;
    private int index = 0;

    public Channel() {
    }

    public Channel(int tvPid, String name) {
        super();
        this.tvPid = tvPid;
        this.name = name;
    }

    public final int getHd() {
        return hd;
    }

    public final void setHd(int hd) {
        this.hd = hd;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    public final int getTvPid() {
        return tvPid;
    }

    public final void setTvPid(int tvPid) {
        this.tvPid = tvPid;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPlayUrls(List<PlayUrl> playUrls) {
        this.playUrls = playUrls;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final List<Program> getPrograms() {
        return programs;
    }

    public final List<PlayUrl> getPlayUrls() {
        return playUrls;
    }

    public final String getTag() {
        return tag;
    }
}
