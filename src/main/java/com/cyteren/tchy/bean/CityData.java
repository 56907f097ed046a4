package com.cyteren.tchy.bean;

import java.util.List;

/**
 * A province of the city picker with its cities. opt marks a province that has a picked city
 * (or is picked itself), opt2 the highlighted row; both are set by the picker.
 */
public class CityData {
    private String city_name;
    /**
     * Null when the province has no children in the reply.
     */
    private List<ChildrenData> children;
    /**
     * Not in the JSON: both flags are false after parsing, until the picker sets them.
     */
    private boolean opt;
    private boolean opt2;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public List<ChildrenData> getChildren() {
        return children;
    }

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }

    public boolean isOpt2() {
        return opt2;
    }

    public void setOpt2(boolean opt2) {
        this.opt2 = opt2;
    }
}
