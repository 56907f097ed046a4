package com.cyteren.tchy.base.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device description and unit conversions.
 */
public class TcAppUtils {

    /**
     * Maker, model and Android version, e.g. "Google Pixel 5 Android 13". Sent as an HTTP header,
     * so any character outside printable ASCII is left out.
     */
    public static String getDeviceInfo() {
        String info = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        StringBuilder builder = new StringBuilder();
        for (char c : info.toCharArray()) {
            // Keeps 0x20 to 0x7e only; control characters and non-ASCII letters in a model name
            // are dropped.
            if (c >= 0x20 && c < 0x7f) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5f rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The sp value that has the size of the given dp, for setTextSize.
     */
    public static float dp2sp(Context context, float dp) {
        // For example, density 3 and scaledDensity 3.3: 10dp gives about 9.09sp, which still draws
        // 30px.
        return dp * context.getResources().getDisplayMetrics().density
                / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
