package com.cyteren.tchy.bean;

/**
 * Result of an avatar upload: the URL of the new picture.
 */
public class HeadImg {
    /**
     * Null when the upload reply has no picture_url.
     */
    private String picture_url;

    public String getPicture_url() {
        return picture_url;
    }
}
