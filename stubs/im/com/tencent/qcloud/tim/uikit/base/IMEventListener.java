package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

/** Stand-in for the IM UI kit's event listener: override the events wanted. */
public abstract class IMEventListener {

    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onConnected() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onNewMessages(List<TIMMessage> msgs) {
    }
}
