package com.cyteren.tchy.bean;

import java.io.File;

/**
 * An attachment picked on a report/publish screen: the local file, its kind (0 image, else
 * video), its path and, once uploaded, its URL. An entry with no file is the "add" slot.
 */
public class InformData {
    /**
     * Null marks the "add" slot; check it before reading path or type.
     */
    private File file;
    /**
     * 0 means image; any other value means video.
     */
    private int type;
    private String path;
    /**
     * Null until the upload has finished.
     */
    private String url;
    private boolean video;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
