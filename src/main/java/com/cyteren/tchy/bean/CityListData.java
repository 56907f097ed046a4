package com.cyteren.tchy.bean;

import java.util.List;

/**
 * The province list of the city picker.
 */
public class CityListData {
    /**
     * Null when the reply has no list.
     */
    private List<CityData> list;

    public List<CityData> getList() {
        return list;
    }
}
