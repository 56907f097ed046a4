package com.cyteren.tchy.bean;

/**
 * One invitation-code message; "$$$" in msg stands for invite_code.
 */
public class InvitationCodeData {
    private String create_time;
    /**
     * Replace "$$$" with invite_code before display: "Code: $$$" with "AB12" gives "Code: AB12".
     */
    private String msg;
    private String invite_code;

    public String getCreate_time() {
        return create_time;
    }

    public String getMsg() {
        return msg;
    }

    public String getInvite_code() {
        return invite_code;
    }
}
