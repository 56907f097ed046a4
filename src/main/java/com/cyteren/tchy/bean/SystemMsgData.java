/*
 * Plain holder for a system message group; every field is read-only once filled.
 */
package com.cyteren.tchy.bean;

/**
 * One group of system messages with its unread count.
 */
public class SystemMsgData {
    private String group_id;
    private String title;
    private String msg;
    private String icon;
    private String create_time;
    /**
     * An int, so an absent count reads as 0 rather than null, unlike the String fields.
     */
    private int unread_num;

    public String getGroup_id() {
        return group_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getUnread_num() {
        return unread_num;
    }
}
