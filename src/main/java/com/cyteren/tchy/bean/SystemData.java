/*
 * Pairs a list of system messages with an unread count; the two are set independently, so the
 * count is not worked out from the list.
 */
package com.cyteren.tchy.bean;

import java.util.List;

public class SystemData {
    private List<SystemMsgData> list;
    /**
     * An int, so it reads as 0 when unset, the same as a real count of zero.
     */
    private int total_unread_num;

    public List<SystemMsgData> getList() {
        return list;
    }

    public void setList(List<SystemMsgData> list) {
        this.list = list;
    }

    public int getTotal_unread_num() {
        return total_unread_num;
    }

    public void setTotal_unread_num(int total_unread_num) {
        this.total_unread_num = total_unread_num;
    }
}
