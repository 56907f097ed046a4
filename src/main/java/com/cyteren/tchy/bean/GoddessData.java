package com.cyteren.tchy.bean;

import java.io.Serializable;

/**
 * State of the goddess certification: status "0" to "3" and the reviewer's remarks. Passed
 * between screens as an Intent extra.
 */
public class GoddessData implements Serializable {
    /**
     * Text, "0" to "3": compare as strings, not numbers.
     */
    private String status;
    private String remarks;

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }
}
