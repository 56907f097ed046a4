package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's callback without a value: called on the main thread. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
