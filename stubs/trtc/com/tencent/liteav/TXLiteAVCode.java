package com.tencent.liteav;

/** Stand-in for the TRTC SDK's error codes. */
public class TXLiteAVCode {
    /** Entering the room failed. */
    public static final int ERR_ROOM_ENTER_FAIL = -3301;
}
