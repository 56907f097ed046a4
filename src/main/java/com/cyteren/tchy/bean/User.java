/*
 * Holds one user's profile as String fields: the server's answers fill all of them, and after that
 * only some can change, through setters or direct access. The setters cover user_id, user_sig,
 * token, picture, hide_wechat, hide_distance, online, isFace and four of the five is_ flags, but
 * not is_goddess. The rest, such as mobile, sex, age, city and the occupation, height and weight
 * ids, have only getters here, so in this class nothing but the JSON read sets them.
 */
package com.cyteren.tchy.bean;

/**
 * The signed-in user, as the login and profile answers return it (gson reads the server's JSON into
 * it, so each field is named after its JSON key) and as TcUserUtil keeps it. Every value is a
 * String and starts empty, never null. status "0" to "4" is the sign-up step ("4" done); sex "1" is
 * male and "2" female.
 */
public class User {
    private String user_id = "";
    private String user_sig = "";
    /**
     * Public as well as behind getToken and setToken, so a direct write and setToken change the
     * same field and both show in getToken.
     */
    public String token = "";
    private String status = "";
    private String mobile = "";
    /**
     * Public, but with no setter, so direct assignment is the only way to change it here.
     */
    public String nickname = "";
    private String picture = "";
    private String sex = "";
    private String age = "";
    private String birthday = "";
    private String city = "";
    /**
     * Public like nickname, and likewise without a setter.
     */
    public String description = "";
    private String occupations_id = "";
    private String occupat_name = "";
    private String height_id = "";
    private String weight_id = "";
    private String wechat = "";
    private String hide_wechat = "";
    private String hide_distance = "";
    /**
     * Public and also reachable through setIs_vip; both write this one field.
     */
    public String is_vip = "";
    /**
     * Read-only here: it has a getter and no setter, so it keeps whatever the server sent.
     */
    private String vip_expire_tips = "";
    private String is_true = "";
    /**
     * The one is_ flag with no setter, so only the JSON read sets it.
     */
    private String is_goddess = "";
    private String is_lianmai = "";
    private String is_seeme = "";
    private String is_valid = "";
    private String online = "";
    private String privacy_type = "";
    private String album_currency = "";
    private String apply_invite_code = "";
    /**
     * The only camel-case field, so its JSON key is isFace rather than an underscored name; it has
     * a setter but no getter.
     */
    private String isFace = "";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_sig() {
        return user_sig;
    }

    public void setUser_sig(String user_sig) {
        this.user_sig = user_sig;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public String getOccupations_id() {
        return occupations_id;
    }

    public String getOccupat_name() {
        return occupat_name;
    }

    public String getHeight_id() {
        return height_id;
    }

    public String getWeight_id() {
        return weight_id;
    }

    public String getWechat() {
        return wechat;
    }

    public String getHide_wechat() {
        return hide_wechat;
    }

    public void setHide_wechat(String hide_wechat) {
        this.hide_wechat = hide_wechat;
    }

    public String getHide_distance() {
        return hide_distance;
    }

    public void setHide_distance(String hide_distance) {
        this.hide_distance = hide_distance;
    }

    public String getIs_vip() {
        return is_vip;
    }

    /**
     * Does the same as assigning the public is_vip field directly.
     */
    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_expire_tips() {
        return vip_expire_tips;
    }

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public String getIs_goddess() {
        return is_goddess;
    }

    public String getIs_lianmai() {
        return is_lianmai;
    }

    public void setIs_lianmai(String is_lianmai) {
        this.is_lianmai = is_lianmai;
    }

    public String getIs_seeme() {
        return is_seeme;
    }

    public void setIs_seeme(String is_seeme) {
        this.is_seeme = is_seeme;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getPrivacy_type() {
        return privacy_type;
    }

    public String getAlbum_currency() {
        return album_currency;
    }

    public String getApply_invite_code() {
        return apply_invite_code;
    }

    /**
     * The only way to change isFace in this class; nothing here reads it back.
     */
    public void setIsFace(String isFace) {
        this.isFace = isFace;
    }
}
