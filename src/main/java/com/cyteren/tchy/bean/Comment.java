package com.cyteren.tchy.bean;

import java.util.List;

/**
 * A user's received evaluations, counted per kind.
 */
public class Comment {
    /**
     * Null when the reply has no list.
     */
    private List<CommentData> list;

    public List<CommentData> getList() {
        return list;
    }

    /**
     * One kind of evaluation and how many times it was given (as text).
     */
    public static class CommentData {
        private String type_name;
        /**
         * Text, for example "12"; parse it before doing arithmetic.
         */
        private String count;

        public String getType_name() {
            return type_name;
        }

        public String getCount() {
            return count;
        }
    }
}
