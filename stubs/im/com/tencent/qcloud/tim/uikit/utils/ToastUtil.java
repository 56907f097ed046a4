package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

/** Stand-in for the IM UI kit's toast helper: callable from any thread. */
public class ToastUtil {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(String message, int duration) {
        main.post(() -> {
            Context context = TUIKit.getAppContext();
            if (context != null) {
                Toast.makeText(context, message, duration).show();
            }
        });
    }
}
