package com.cyteren.tchy.bean;

/**
 * Result of an invitation-code application: the code granted.
 */
public class YqmBean {
    /**
     * Null when the answer carries no code.
     */
    private String invite_code;

    public String getInvite_code() {
        return invite_code;
    }
}
