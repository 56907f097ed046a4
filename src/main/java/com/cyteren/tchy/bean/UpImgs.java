package com.cyteren.tchy.bean;

import java.util.List;

/**
 * Result of a certification upload: the uploaded files.
 */
public class UpImgs {
    /**
     * Null when the answer carries no files. Check it before reading a URL.
     */
    private List<UpImg> list;

    public List<UpImg> getList() {
        return list;
    }

    /**
     * One uploaded file and its URL.
     */
    public static class UpImg {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
