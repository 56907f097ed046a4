/*
 * Wraps a list of InvitationCodeData items; the list is null until setList is called.
 */
package com.cyteren.tchy.bean;

import java.util.List;

public class InvitationCode {

    private List<InvitationCodeData> list;

    public List<InvitationCodeData> getList() {
        return list;
    }

    public void setList(List<InvitationCodeData> list) {
        this.list = list;
    }
}
