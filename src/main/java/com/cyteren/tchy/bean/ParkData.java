/*
 * Read-only apart from is_follow, whose setter lets a follow or unfollow show on the same object
 * after its request. Flags differ in type: the user's own flags are "1"/"0" Strings, while the
 * photo flags in AlbumBean are ints, so the two need different comparisons.
 */
package com.cyteren.tchy.bean;

import java.util.List;

/**
 * One user in the home list, search results and follow lists. is_follow and online are
 * "1"/"0"; album_num counts the photos, of which album holds the first ones.
 */
public class ParkData {
    private String to_user_id;
    private String nickname;
    private String picture;
    private String sex;
    private String age;
    private String height;
    private String constellation;
    private String occupat_name;
    private String icon_tag;
    private String is_follow;
    private String online;
    private String last_online_time;
    private String location_city;
    private String distance;
    private int album_num;
    /**
     * May hold fewer photos than album_num; the rest are not held here, e.g. album_num 9 with 3
     * entries leaves 6 unseen.
     */
    private List<AlbumBean> album;

    public String getTo_user_id() {
        return to_user_id;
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

    public String getHeight() {
        return height;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getOccupat_name() {
        return occupat_name;
    }

    public String getIcon_tag() {
        return icon_tag;
    }

    public String getIs_follow() {
        return is_follow;
    }

    /**
     * Expects "1" or "0", to match what getIs_follow is read back against.
     */
    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getOnline() {
        return online;
    }

    public String getLast_online_time() {
        return last_online_time;
    }

    public String getLocation_city() {
        return location_city;
    }

    public String getDistance() {
        return distance;
    }

    public int getAlbum_num() {
        return album_num;
    }

    public List<AlbumBean> getAlbum() {
        return album;
    }

    /**
     * One album photo; is_bonus or is_snapchat 1 shows it blurred.
     */
    public static class AlbumBean {
        private String img_url;
        /**
         * An int, so it is compared with 1, not "1"; this or is_snapchat at 1 blurs the photo.
         */
        private int is_bonus;
        private int is_snapchat;

        public String getImg_url() {
            return img_url;
        }

        public int getIs_bonus() {
            return is_bonus;
        }

        public int getIs_snapchat() {
            return is_snapchat;
        }
    }
}
