package com.cyteren.tchy.bean;

import java.util.List;

/**
 * One page of the blacklist.
 */
public class HeimingdanData {
    private Page page;
    /**
     * Null when the reply has no list.
     */
    private List<HeiData> list;

    public Page getPage() {
        return page;
    }

    public List<HeiData> getList() {
        return list;
    }

    /**
     * Paging info of the list; total_page is the number of pages there are.
     */
    public static class Page {
        /**
         * Stays 0 when the reply has no paging info. Load further pages only while the current
         * page is below this.
         */
        private int total_page;

        public int getTotal_page() {
            return total_page;
        }
    }

    /**
     * One blocked user. lahei is flipped by the screen after each block/unblock request.
     */
    public static class HeiData {
        private String to_user_id;
        private String nickname;
        private String picture;
        private String icon_tag;
        /**
         * Not in the JSON, so false after parsing; the screen flips it after each request.
         */
        private boolean lahei;

        public String getTo_user_id() {
            return to_user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPicture() {
            return picture;
        }

        public String getIcon_tag() {
            return icon_tag;
        }

        public boolean isLahei() {
            return lahei;
        }

        public void setLahei(boolean lahei) {
            this.lahei = lahei;
        }
    }
}
