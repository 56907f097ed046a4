package com.xiaomi.mipush.sdk;

/** Stand-in for Xiaomi push's message. */
public class MiPushMessage {
}
