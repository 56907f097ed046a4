package com.tencent.qcloud.tim.uikit.utils;

import android.util.Log;

/** Stand-in for the IM UI kit's log helper. */
public class TUIKitLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
