package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's connection listener: the IM server reachable or not. */
public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);
}
