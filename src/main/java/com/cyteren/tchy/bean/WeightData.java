/*
 * Holds a list of weight entries, each an id and a display name, defined as an inner class with
 * plain accessors.
 */
package com.cyteren.tchy.bean;

import java.util.List;

public class WeightData {
    private List<WeightSonData> list;

    public List<WeightSonData> getList() {
        return list;
    }

    public void setList(List<WeightSonData> list) {
        this.list = list;
    }

    /**
     * Declared as a non-static inner class, so creating one directly needs an enclosing WeightData
     * instance, as in outer.new WeightSonData().
     */
    public class WeightSonData {
        private String id;
        private String weight_name ;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWeight_name() {
            return weight_name;
        }

        public void setWeight_name(String weight_name) {
            this.weight_name = weight_name;
        }
    }
}
