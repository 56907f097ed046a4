/*
 * Wraps a list of plan options, held by reference and null until set.
 */
package com.cyteren.tchy.bean;

import java.util.List;

public class VipfData {
    private List<VipData> list;

    public List<VipData> getList() {
        return list;
    }

    public void setList(List<VipData> list) {
        this.list = list;
    }
}
