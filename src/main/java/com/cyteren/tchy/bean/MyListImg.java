/*
 * Holds a list of ImgData image entries plus max_num, an int that is 2 in the sample. The outer
 * class and the static nested ImgData both implement Serializable, so the whole list can be
 * serialized as long as every element is an ImgData. ImgData keeps mostly string fields, plus two
 * booleans, opt and isburn, and an int, currency; its toString prints every field for logging.
 */
package com.cyteren.tchy.bean;

import java.io.Serializable;
import java.util.List;

public class MyListImg implements Serializable{

    /**
     * max_num : 2
     */

    private int max_num;
    /**
     * Null until setList is called, so callers iterating it must allow for that.
     */
    private List<ImgData> list;

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public List<ImgData> getList() {
        return list;
    }

    public void setList(List<ImgData> list) {
        this.list = list;
    }
    /**
     * Static nested, so an instance can be created without a MyListImg; it is Serializable on its
     * own, so single items can also be serialized.
     */
    public static class ImgData implements Serializable{

        /**
         * is_snapchat : 0
         * create_time : 1234133415
         * img_id : f461b2bc4b814396ac2a6a451c075a19
         * attestation_photo : 1
         */

        private String img_url;
        private String water_img_url;
        private String is_snapchat;
        /**
         * Kept as a String although the sample value is a plain number; it must be parsed before
         * any arithmetic or numeric comparison.
         */
        private String create_time;
        private String img_id;
        private String img_snapchat;
        private String attestation_photo;
        /**
         * Not present in the sample keys; a plain boolean that starts false and changes only
         * through setOpt.
         */
        private boolean opt;
        private String type;
        private String video_url;
        private String is_bonus;
        private String is_unlock;
        /**
         * An int rather than a string like the other flags, so a missing value reads as 0, not
         * null.
         */
        private int currency;
        /**
         * Because the field name already starts with "is", the generated getter is named isIsburn;
         * the field starts false.
         */
        private boolean isburn;

        public boolean isIsburn() {
            return isburn;
        }

        public void setIsburn(boolean isburn) {
            this.isburn = isburn;
        }

        public int getCurrency() {
            return currency;
        }

        public String getIs_unlock() {
            return is_unlock;
        }

        public void setIs_unlock(String is_unlock) {
            this.is_unlock = is_unlock;
        }

        public void setCurrency(int currency) {
            this.currency = currency;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getIs_bonus() {
            return is_bonus;
        }

        public void setIs_bonus(String is_bonus) {
            this.is_bonus = is_bonus;
        }

        public boolean isOpt() {
            return opt;
        }

        public void setOpt(boolean opt) {
            this.opt = opt;
        }

        public String getWater_img_url() {
            return water_img_url;
        }

        public void setWater_img_url(String water_img_url) {
            this.water_img_url = water_img_url;
        }

        public String getImg_snapchat() {
            return img_snapchat;
        }

        public void setImg_snapchat(String img_snapchat) {
            this.img_snapchat = img_snapchat;
        }

        public String getAttestation_photo() {
            return attestation_photo;
        }

        public void setAttestation_photo(String attestation_photo) {
            this.attestation_photo = attestation_photo;
        }

        public String getImg_id() {
            return img_id;
        }

        public void setImg_id(String img_id) {
            this.img_id = img_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getIs_snapchat() {
            return is_snapchat;
        }

        public void setIs_snapchat(String is_snapchat) {
            this.is_snapchat = is_snapchat;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Prints all fourteen fields in declaration order, with string values in single quotes and
         * opt, currency and isburn unquoted; a null string prints as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "ImgData{" +
                    "img_url='" + img_url + '\'' +
                    ", water_img_url='" + water_img_url + '\'' +
                    ", is_snapchat='" + is_snapchat + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", img_id='" + img_id + '\'' +
                    ", img_snapchat='" + img_snapchat + '\'' +
                    ", attestation_photo='" + attestation_photo + '\'' +
                    ", opt=" + opt +
                    ", type='" + type + '\'' +
                    ", video_url='" + video_url + '\'' +
                    ", is_bonus='" + is_bonus + '\'' +
                    ", is_unlock='" + is_unlock + '\'' +
                    ", currency=" + currency +
                    ", isburn=" + isburn +
                    '}';
        }
    }
}
