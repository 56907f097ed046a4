package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Stand-in for the IM UI kit's screen helper. */
public class ScreenUtil {

    /** Width and height of the screen relative to a 1080 x 1920 design. */
    public static float[] getScreenPixi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new float[]{dm.widthPixels / 1080f, dm.heightPixels / 1920f};
    }
}
