package com.cyteren.tchy.bean;

import java.util.List;

/**
 * The choices for the expected partners of a program.
 */
public class DuixiangData {
    /**
     * Null when the reply has no list.
     */
    private List<DuixiangData2> list;

    public List<DuixiangData2> getList() {
        return list;
    }

    /**
     * One choice; opt marks it as picked and is set by the picker.
     */
    public static class DuixiangData2 {
        private String id;
        private String ho_name;
        /**
         * Not in the JSON, so false after parsing until the picker sets it.
         */
        private boolean opt;

        public String getId() {
            return id;
        }

        public String getHo_name() {
            return ho_name;
        }

        public boolean isOpt() {
            return opt;
        }

        public void setOpt(boolean opt) {
            this.opt = opt;
        }
    }
}
