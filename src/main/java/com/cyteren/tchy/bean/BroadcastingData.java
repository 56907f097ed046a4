/*
 * Only the like state, support_count and is_support, has setters, so a screen can change a post's
 * like in place after its request while everything else stays as received. Getters hand back the
 * stored values unchanged: a field never filled stays null, and nothing here turns the text counts
 * into numbers.
 */
package com.cyteren.tchy.bean;

import java.util.List;

/**
 * One post (dynamic or program) in a broadcast feed, with its images and comments. Flags and
 * counts are Strings: is_support "0" means not liked yet, is_comment "1" means comments are
 * closed, support_count is a number in text form.
 */
public class BroadcastingData {
    private String to_user_id;
    private String social_id;
    private String type;
    private String nickname;
    private String picture;
    private String sex;
    private String age;
    private String occupat_name;
    private String icon_tag;
    private String msg;
    private String location_city;
    private String create_time;
    private String time_stamp;
    /**
     * Image entries of the post; the list is null if the data never set it, so check before
     * iterating.
     */
    private List<ItemData2> img_list;
    private List<Commnet_list> commnet_list;
    private String support_count;
    private String is_support;
    private String is_comment;

    public String getTo_user_id() {
        return to_user_id;
    }

    public String getSocial_id() {
        return social_id;
    }

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getOccupat_name() {
        return occupat_name;
    }

    public String getIcon_tag() {
        return icon_tag;
    }

    public String getMsg() {
        return msg;
    }

    public String getLocation_city() {
        return location_city;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public List<ItemData2> getImg_list() {
        return img_list;
    }

    public List<Commnet_list> getCommnet_list() {
        return commnet_list;
    }

    public String getSupport_count() {
        return support_count;
    }

    /**
     * Takes the count as text, so an update is written back as a String, for example 12 plus one
     * like stored as "13".
     */
    public void setSupport_count(String support_count) {
        this.support_count = support_count;
    }

    public String getIs_support() {
        return is_support;
    }

    /**
     * Lets the screen change the flag away from "0" after a like request without reloading the
     * post.
     */
    public void setIs_support(String is_support) {
        this.is_support = is_support;
    }

    public String getIs_comment() {
        return is_comment;
    }

    /**
     * One comment under a post: the commenter's nickname and the text.
     */
    public static class Commnet_list {
        /**
         * Both stay null when a comment arrives without them; nothing here defaults them.
         */
        private String comment_nickname;
        private String comment;

        public String getComment_nickname() {
            return comment_nickname;
        }

        public String getComment() {
            return comment;
        }
    }
}
