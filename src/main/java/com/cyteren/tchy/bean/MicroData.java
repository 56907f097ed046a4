package com.cyteren.tchy.bean;

import java.io.Serializable;

/**
 * A voice-call control message sent through IM (action "microphone", action_type "1" to
 * "5"). Passed to the call screens as an Intent extra.
 */
public class MicroData implements Serializable {
    /**
     * Only messages whose action is "microphone" are call control.
     */
    private String action;
    /**
     * Text, "1" to "5": compare as strings.
     */
    private String action_type;
    private String from_account;
    private String to_account;
    /**
     * Identifies the call room that both accounts join.
     */
    private String room_id;

    public String getAction() {
        return action;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getFrom_account() {
        return from_account;
    }

    public String getTo_account() {
        return to_account;
    }

    public String getRoom_id() {
        return room_id;
    }
}
