package com.tencent.qcloud.tim.uikit.base;

/** Stand-in for the IM UI kit's callback: called on the main thread. */
public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
