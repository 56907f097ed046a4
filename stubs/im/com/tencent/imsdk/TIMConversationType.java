package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's conversation types; the app has one-to-one chats only. */
public enum TIMConversationType {
    C2C
}
