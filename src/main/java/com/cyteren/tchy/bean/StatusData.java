package com.cyteren.tchy.bean;

/**
 * Account status returned after choosing a sex.
 */
public class StatusData {
    /**
     * Read from the answer's JSON key of the same name, so renaming the field leaves it unset.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
