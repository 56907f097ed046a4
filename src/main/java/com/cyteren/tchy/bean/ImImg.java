package com.cyteren.tchy.bean;

/**
 * An image sent in a chat: its id, URL and the view-once flag ("1" = already viewed).
 */
public class ImImg {
    private String img_id;
    private String img_url;
    /**
     * Text flag, "1" when already viewed; setIs_snapchat updates it on this side.
     */
    private String is_snapchat;

    public String getImg_id() {
        return img_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIs_snapchat() {
        return is_snapchat;
    }

    public void setIs_snapchat(String is_snapchat) {
        this.is_snapchat = is_snapchat;
    }
}
