package com.cyteren.tchy.bean;

import java.util.List;

/**
 * An occupation group with its occupations; opt marks the selected group and is set by the
 * picker.
 */
public class ZhiyeData2 {
    private String occupat_name;
    /**
     * Not part of the server's JSON. It is false on arrival until the picker sets it.
     */
    private boolean opt;
    /**
     * Null when the group comes without occupations.
     */
    private List<ZhiyeData3> children;

    public String getOccupat_name() {
        return occupat_name;
    }

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }

    public List<ZhiyeData3> getChildren() {
        return children;
    }
}
