/*
 * Holds one text value; the public field bypasses the accessors.
 */
package com.cyteren.tchy.bean;

public class WxNumData {
    public String wechat;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
