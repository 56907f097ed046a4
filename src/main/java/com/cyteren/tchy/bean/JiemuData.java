package com.cyteren.tchy.bean;

/**
 * One dating-ends choice of a program; opt marks it as picked and is set by the picker.
 */
public class JiemuData {
    private String id;
    private String de_name;
    /**
     * Not in the JSON, so false after parsing until the picker sets it.
     */
    private boolean opt;

    public String getId() {
        return id;
    }

    public String getDe_name() {
        return de_name;
    }

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }
}
