/*
 * Wraps a single text flag with a getter and setter; it reads as null until set.
 */
package com.cyteren.tchy.bean;

public class PictureTailoring {
    private String is_tailoring;

    public String getIs_tailoring() {
        return is_tailoring;
    }

    public void setIs_tailoring(String is_tailoring) {
        this.is_tailoring = is_tailoring;
    }
}
