package com.cyteren.tchy.bean;

/**
 * Alipay order returned by the pay request; orderInfo is handed to the Alipay SDK as is.
 */
public class AliPayData {
    /**
     * Kept exactly as received, because the Alipay SDK reads it as is.
     */
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
