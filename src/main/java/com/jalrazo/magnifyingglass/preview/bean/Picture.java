package com.jalrazo.magnifyingglass.preview.bean;

import java.io.Serializable;

/**
 * A saved picture, as it travels in the "PICTURE" extra: a content Uri string from API 29, a file
 * path below it.
 */
public class Picture implements Serializable {
    private long time;
    private String uri;
    private String path;

    public void setTime(long time) {
        this.time = time;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
