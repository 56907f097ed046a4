/*
 * Wraps a single string, is_snapchat, with a getter and setter; it stays null until it is set.
 */
package com.cyteren.tchy.bean;

public class Config {

    /**
     * is_snapchat : 0
     */

    private String is_snapchat;

    public String getIs_snapchat() {
        return is_snapchat;
    }

    public void setIs_snapchat(String is_snapchat) {
        this.is_snapchat = is_snapchat;
    }
}
