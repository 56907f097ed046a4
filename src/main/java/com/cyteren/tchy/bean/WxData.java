package com.cyteren.tchy.bean;

/**
 * WeChat pay parameters returned by the pay request, copied one by one into a PayReq.
 */
public class WxData {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Named wx_package because package is a Java keyword. Its value belongs in PayReq's
     * packageValue.
     */
    private String wx_package;
    private String noncestr;
    /**
     * Kept as the server's String, which is the type PayReq takes for it.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getWx_package() {
        return wx_package;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
