package com.cyteren.tchy.bean;

/**
 * A city inside a province of the city picker. opt marks it as picked; it is set by the
 * picker, not by the server.
 */
public class ChildrenData {
    private String id;
    private String city_name;
    /**
     * Not in the JSON, so false after parsing until the picker sets it.
     */
    private boolean opt;

    public String getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }
}
