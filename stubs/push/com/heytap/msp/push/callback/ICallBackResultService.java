package com.heytap.msp.push.callback;

/** Stand-in for OPPO push's result callback. */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);

    void onError(int code, String message);
}
