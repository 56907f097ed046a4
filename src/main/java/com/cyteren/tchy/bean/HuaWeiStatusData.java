/*
 * Holds a single int, isHuawei, with a getter and setter; it reads 0 until it is set.
 */
package com.cyteren.tchy.bean;

public class HuaWeiStatusData {
    private int isHuawei;

    public int getIsHuawei() {
        return isHuawei;
    }

    public void setIsHuawei(int isHuawei) {
        this.isHuawei = isHuawei;
    }

}
