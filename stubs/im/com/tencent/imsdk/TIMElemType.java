package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's message element types. */
public enum TIMElemType {
    Text,
    Custom
}
