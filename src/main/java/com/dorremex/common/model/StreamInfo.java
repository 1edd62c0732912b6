/*
 * Serializable holder for a stream's id, name, integer type, URL, cover image URL and description.
 * It has no logic of its own: every field starts as null or 0 and changes only through its setter,
 * and the getters return the stored values unchanged.
 */
package com.dorremex.common.model;

import java.io.Serializable;

public final class StreamInfo implements Serializable {

    private String id;
    private String name;
    /**
     * Any int is stored as given; no range is enforced.
     */
    private int type;
    private String url;
    private String coverUrl;
    private String description;

    public final String getId() {
        return id;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getType() {
        return type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
