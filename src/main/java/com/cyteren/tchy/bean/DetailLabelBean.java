package com.cyteren.tchy.bean;

/**
 * A label shown at the bottom of a profile page: its text and icon resource.
 */
public class DetailLabelBean {
    private String name;
    /**
     * A drawable resource id, not a URL.
     */
    private int icon;

    public DetailLabelBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
