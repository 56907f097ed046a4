package com.tencent.imsdk.utils;

import android.os.Build;

/** Stand-in for the Tencent IM SDK's device helpers. */
public class IMFunc {

    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
