package com.cyteren.tchy.bean;

/**
 * Latest app version: its code, download URL, whether the update is forced ("1") and
 * whether WeChat login is hidden (non-zero).
 */
public class UpdateData {
    private int version_code;
    private String url;
    /**
     * A String, not a boolean. Only the exact text "1" means forced.
     */
    private String force_update;
    /**
     * camelCase, unlike the other keys. It must keep the JSON key's spelling.
     */
    private int hideWechat;

    public int getVersion_code() {
        return version_code;
    }

    public String getUrl() {
        return url;
    }

    public String getForce_update() {
        return force_update;
    }

    public int getHideWechat() {
        return hideWechat;
    }
}
