package com.cyteren.tchy.bean;

import java.util.List;

/**
 * One page of withdrawal records.
 */
public class TiXianRecordBean {
    private Page page;
    /**
     * Null when the answer carries no list. Check it before iterating.
     */
    private List<TiXianStatusData> list;

    public Page getPage() {
        return page;
    }

    public List<TiXianStatusData> getList() {
        return list;
    }

    /**
     * Paging info of the list; total_page is the number of pages there are.
     */
    public static class Page {
        /**
         * 0 when the answer has no paging info.
         */
        private int total_page;

        public int getTotal_page() {
            return total_page;
        }
    }
}
