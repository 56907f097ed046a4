package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

/**
 * Stand-in for Meiqia's settings. The customer service server can't be reached here, so init
 * answers a failure (on the main thread).
 */
public class MQConfig {
    /** Whether the chat shows the client's avatar. */
    public static boolean isShowClientAvatar = false;

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(-1, "customer service server not reachable"));
        }
    }
}
