/*
 * Callback interface that delivers either a string result or a failure message.
 */
package com.cyteren.tchy.utils;

public interface StringCallBack {

    void onSucceed(String data);

    void onFailure(String msg);
}
