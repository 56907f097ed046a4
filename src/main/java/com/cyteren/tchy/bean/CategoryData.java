package com.cyteren.tchy.bean;

import java.util.List;

/**
 * Program categories offered when publishing a program.
 */
public class CategoryData {
    /**
     * Null when the reply has no list.
     */
    private List<Category> list;

    public List<Category> getList() {
        return list;
    }

    /**
     * One category: its id, title and icon URL.
     */
    public static class Category {
        /**
         * Text ids: compare them with equals, not ==.
         */
        private String id;
        private String title;
        private String icon;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }
}
