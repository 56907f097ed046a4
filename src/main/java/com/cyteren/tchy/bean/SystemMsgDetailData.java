/*
 * Holds one system message entry as text fields with plain getters and setters and no logic. Every
 * value is a String, including the read and removed flags and the creation time, so callers parse
 * or compare the text themselves, and unset fields read as null.
 */
package com.cyteren.tchy.bean;

public class SystemMsgDetailData {
    private String to_user_id;
    private String user_id;
    /**
     * sm_id and msg_id are two separate ids; nothing here keeps them in step or derives one from
     * the other.
     */
    private String sm_id;
    /**
     * msg and msg_template are stored side by side; no method fills the template or builds msg
     * from it.
     */
    private String msg;
    /**
     * is_remove and is_read are independent text flags; marking an entry removed does not change
     * its read state here.
     */
    private String is_remove;
    private String is_read;
    private String create_time;
    private String icon;
    private String send_name;
    private String msg_template;
    /**
     * operate_id and operate_type are set separately, so code reading one cannot assume that the
     * other was set.
     */
    private String operate_id;
    private String operate_type;
    private String msg_id;
    private String sex;

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOperate_type() {
        return operate_type;
    }

    public void setOperate_type(String operate_type) {
        this.operate_type = operate_type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getMsg_template() {
        return msg_template;
    }

    public void setMsg_template(String msg_template) {
        this.msg_template = msg_template;
    }

    public String getOperate_id() {
        return operate_id;
    }

    public void setOperate_id(String operate_id) {
        this.operate_id = operate_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getSm_id() {
        return sm_id;
    }

    public void setSm_id(String sm_id) {
        this.sm_id = sm_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
