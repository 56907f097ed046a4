package com.cyteren.tchy.bean;

import java.util.List;

/**
 * Banner entries shown at the top of the broadcast feed.
 */
public class BannerData {
    /**
     * Null, not empty, when the reply has no list, so check it before iterating.
     */
    private List<BannerDataImg> list;

    public List<BannerDataImg> getList() {
        return list;
    }

    /**
     * One banner slide. Type "1" opens url as a web page; any other type shows url as
     * encoded HTML text. The instance itself is what the banner's image loader receives.
     */
    public static class BannerDataImg {
        private String title;
        private String type;
        /**
         * For type "1" a web address; for any other type encoded HTML, which must be decoded
         * before display.
         */
        private String url;
        private String banner_img;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getBanner_img() {
            return banner_img;
        }

        public void setBanner_img(String banner_img) {
            this.banner_img = banner_img;
        }
    }
}
