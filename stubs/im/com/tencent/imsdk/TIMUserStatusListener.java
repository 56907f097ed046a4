package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's user status listener. */
public interface TIMUserStatusListener {
    /** Another login of the same account took the session over. */
    void onForceOffline();

    void onUserSigExpired();
}
