/*
 * Holds one profile record as plain fields with matching getters and setters and no logic, so
 * every getter returns exactly what the last setter stored, with nothing validated, trimmed or
 * converted. Almost every value is kept as a String, including numbers, times and yes/no flags, so
 * callers must parse or compare the text themselves. Unset String and List fields read as null,
 * and the single int field reads as 0, which a caller cannot tell apart from a real zero.
 */
package com.cyteren.tchy.bean;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field at its default
 * until the setters run.
 */
public class ParkinfoData {
    private String mobile;
    private String nickname;
    private String sex;
    private String picture;
    private String age;
    private String constellation;
    private String birthday;
    /**
     * The id and the display name are stored side by side; the class does not check that they
     * describe the same entry, and setting one leaves the other unchanged.
     */
    private String occupations_id;
    private String occupat_name;
    private String wechat;
    /**
     * Stored apart from wechat; setting this flag does not blank or alter wechat, so any hiding
     * has to happen where the value is shown.
     */
    private String hide_wechat ;
    /**
     * Same id and name pairing as occupations_id and occupat_name, again with no check that the
     * two agree.
     */
    private String height_id;
    private String height_name;
    /**
     * Same id and name pairing as the height fields.
     */
    private String weight_id;
    private String weight_name;
    private String description;
    /**
     * is_true, status and is_valid are three separate text values; nothing here combines them or
     * keeps them consistent with each other.
     */
    private String is_true ;
    private String status ;
    private String invite_code ;
    /**
     * Times are Strings with no format or time zone enforced, so sorting them sorts text rather
     * than instants; "9:00" sorts after "10:00", for example.
     */
    private String last_online_time ;
    /**
     * A String, so any unit or rounding arrives already inside the text and no arithmetic is done
     * here.
     */
    private String distance;
    /**
     * Flags such as is_collect, is_goddess, is_follow and is_blacklist are independent Strings; no
     * method makes them agree, so a record can hold any mix of values.
     */
    private String is_collect;
    private String is_goddess;
    private String is_valid ;
    private String create_time ;
    private String lastupdate_time ;
    /**
     * city and location_city are distinct fields; setting one never updates the other.
     */
    private String city ;
    private String dating_ends ;
    private String hope_object ;
    private String to_user_id;
    private String is_follow;
    private String memo_name;
    private String location_city ;
    /**
     * Independent of last_online_time; the class does not derive one from the other.
     */
    private String online ;
    /**
     * Lists are held by reference: the getter hands back the same instance the setter received, so
     * changes made through either side show up in this object too.
     */
    private List<ItemData2> dynamic_list ;
    private String is_blacklist;
    private String privacy_type;
    /**
     * The only int field here; it reads as 0 when never set, unlike the String fields, which read
     * as null.
     */
    private int album_currency;
    /**
     * Uses the nested ImgData type of MyListImg and is held by reference, like dynamic_list.
     */
    private List<MyListImg.ImgData> img_list;
    private String album_unlock;//查看相册是否解锁
    private String wx_unlock;//查看微信是否解锁
    private String im_unlock;//查看IM是否解锁
    private String microphone_unlock;//查看语音是否解锁
    private String picture_zoom;//原图
    private String is_lianmai;//牵线按钮

    /**
     * Stored next to is_lianmai with no link between them; each of these flags is set and read on
     * its own.
     */
    private String skip_lianmai;
    private String skip_chat;

    public String getSkip_chat() {
        return skip_chat;
    }

    public void setSkip_chat(String skip_chat) {
        this.skip_chat = skip_chat;
    }

    public String getSkip_lianmai() {
        return skip_lianmai;
    }

    public void setSkip_lianmai(String skip_lianmai) {
        this.skip_lianmai = skip_lianmai;
    }

    public String getIs_lianmai() {
        return is_lianmai;
    }

    public void setIs_lianmai(String is_lianmai) {
        this.is_lianmai = is_lianmai;
    }

    public String getPicture_zoom() {
        return picture_zoom;
    }

    public void setPicture_zoom(String picture_zoom) {
        this.picture_zoom = picture_zoom;
    }

    public String getMicrophone_unlock() {
        return microphone_unlock;
    }

    public void setMicrophone_unlock(String microphone_unlock) {
        this.microphone_unlock = microphone_unlock;
    }

    public String getIm_unlock() {
        return im_unlock;
    }

    public void setIm_unlock(String im_unlock) {
        this.im_unlock = im_unlock;
    }

    public String getWx_unlock() {
        return wx_unlock;
    }

    public void setWx_unlock(String wx_unlock) {
        this.wx_unlock = wx_unlock;
    }

    public String getAlbum_unlock() {
        return album_unlock;
    }

    public void setAlbum_unlock(String album_unlock) {
        this.album_unlock = album_unlock;
    }

    /**
     * Returns the stored list itself, or null if setImg_list was never called, so callers must
     * check for null before iterating.
     */
    public List<MyListImg.ImgData> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<MyListImg.ImgData> img_list) {
        this.img_list = img_list;
    }

    public int getAlbum_currency() {
        return album_currency;
    }

    /**
     * Accepts any int, including negative values; no range is enforced.
     */
    public void setAlbum_currency(int album_currency) {
        this.album_currency = album_currency;
    }

    public String getPrivacy_type() {
        return privacy_type;
    }

    public void setPrivacy_type(String privacy_type) {
        this.privacy_type = privacy_type;
    }

    public String getIs_blacklist() {
        return is_blacklist;
    }

    public void setIs_blacklist(String is_blacklist) {
        this.is_blacklist = is_blacklist;
    }

    /**
     * Returns the stored list, not a copy, so adding to it changes this record.
     */
    public List<ItemData2> getDynamic_list() {
        return dynamic_list;
    }

    public void setDynamic_list(List<ItemData2> dynamic_list) {
        this.dynamic_list = dynamic_list;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getLocation_city() {
        return location_city;
    }

    public void setLocation_city(String location_city) {
        this.location_city = location_city;
    }

    public String getMemo_name() {
        return memo_name;
    }

    public void setMemo_name(String memo_name) {
        this.memo_name = memo_name;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getOccupations_id() {
        return occupations_id;
    }

    public void setOccupations_id(String occupations_id) {
        this.occupations_id = occupations_id;
    }

    public String getOccupat_name() {
        return occupat_name;
    }

    public void setOccupat_name(String occupat_name) {
        this.occupat_name = occupat_name;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getHide_wechat() {
        return hide_wechat;
    }

    public void setHide_wechat(String hide_wechat) {
        this.hide_wechat = hide_wechat;
    }

    public String getHeight_id() {
        return height_id;
    }

    public void setHeight_id(String height_id) {
        this.height_id = height_id;
    }

    public String getHeight_name() {
        return height_name;
    }

    public void setHeight_name(String height_name) {
        this.height_name = height_name;
    }

    public String getWeight_id() {
        return weight_id;
    }

    public void setWeight_id(String weight_id) {
        this.weight_id = weight_id;
    }

    public String getWeight_name() {
        return weight_name;
    }

    public void setWeight_name(String weight_name) {
        this.weight_name = weight_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getLast_online_time() {
        return last_online_time;
    }

    public void setLast_online_time(String last_online_time) {
        this.last_online_time = last_online_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getIs_goddess() {
        return is_goddess;
    }

    public void setIs_goddess(String is_goddess) {
        this.is_goddess = is_goddess;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLastupdate_time() {
        return lastupdate_time;
    }

    public void setLastupdate_time(String lastupdate_time) {
        this.lastupdate_time = lastupdate_time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDating_ends() {
        return dating_ends;
    }

    public void setDating_ends(String dating_ends) {
        this.dating_ends = dating_ends;
    }

    public String getHope_object() {
        return hope_object;
    }

    public void setHope_object(String hope_object) {
        this.hope_object = hope_object;
    }
}
