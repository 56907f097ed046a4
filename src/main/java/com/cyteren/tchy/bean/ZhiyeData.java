/*
 * Wraps a list of ZhiyeData2 entries, held by reference and null until set.
 */
package com.cyteren.tchy.bean;

import java.util.List;

public class ZhiyeData {
    private List<ZhiyeData2> list;

    public List<ZhiyeData2> getList() {
        return list;
    }

    public void setList(List<ZhiyeData2> list) {
        this.list = list;
    }
}
