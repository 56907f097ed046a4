/*
 * Holds a list of HeightSonData entries, each an id and a height_name string; the list is null
 * until setList is called.
 */
package com.cyteren.tchy.bean;

import java.util.List;

public class HeightData {
    private List<HeightSonData> list;

    public List<HeightSonData> getList() {
        return list;
    }

    public void setList(List<HeightSonData> list) {
        this.list = list;
    }

    /**
     * This is a non-static inner class, so every instance is tied to an enclosing HeightData and
     * creating one needs an outer instance.
     */
    public class HeightSonData{
        private String id;
        private String height_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeight_name() {
            return height_name;
        }

        public void setHeight_name(String height_name) {
            this.height_name = height_name;
        }
    }
}
