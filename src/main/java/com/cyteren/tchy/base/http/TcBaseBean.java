package com.cyteren.tchy.base.http;

/**
 * The server's answer envelope {"code":..,"msg":..,"data":..}; TcResponseHandler reads code and msg
 * from it. Code 0 is success.
 */
public class TcBaseBean {
    /**
     * If the reply has no code field, this stays 0, which reads as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
