/*
 * Wraps a list of JiemuData entries; getList returns null until setList is called.
 */
package com.cyteren.tchy.bean;

import java.util.List;

public class JiemuListData {

    private List<JiemuData> list;

    public List<JiemuData> getList() {
        return list;
    }

    public void setList(List<JiemuData> list) {
        this.list = list;
    }
}
