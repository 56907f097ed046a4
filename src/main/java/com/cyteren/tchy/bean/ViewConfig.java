/*
 * Holds one group of per-user settings as String fields with plain getters and setters and no
 * logic. On and off values are whatever text the caller stores, so reading a setting means
 * comparing that text, and an unset setting reads as null rather than as off.
 */
package com.cyteren.tchy.bean;

public class ViewConfig {
    /**
     * Each setting is an independent String with no default value, so no setting implies or
     * changes another.
     */
    private String chat;
    private String follow;
    private String comment;
    private String enroll;
    private String broadcast;
    private String apply_view;
    /**
     * id and user_id are separate fields; the class links this record to a user only by storing
     * both.
     */
    private String id;
    private String user_id;
    private String invitecode;
    private String create_time;
    /**
     * sound and shock change only through their own setters; the other settings never touch them.
     */
    private String sound;
    private String shock;
    /**
     * Shares its name with a package segment but is just another String setting with no special
     * handling.
     */
    private String tchy;
    private String opinion;

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getTchy() {
        return tchy;
    }

    public void setTchy(String tchy) {
        this.tchy = tchy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getEnroll() {
        return enroll;
    }

    public void setEnroll(String enroll) {
        this.enroll = enroll;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getApply_view() {
        return apply_view;
    }

    public void setApply_view(String apply_view) {
        this.apply_view = apply_view;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getShock() {
        return shock;
    }

    public void setShock(String shock) {
        this.shock = shock;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
