package com.cyteren.tchy.utils;

/**
 * Result of a coin payment made through PayUtils.
 */
public interface PayCallBack {

    /**
     * @param msg the payment type that was paid for, as passed to PayUtils.payCurrency
     */
    void onSucceed(String msg);

    /**
     * @param msg the server's message, or the transport error
     */
    void onFailure(String msg);
}
