package com.cyteren.tchy.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyteren.tchy.global.App;

/**
 * Short toasts on the application context. Callable from any thread: the toast is always shown on
 * the main thread.
 */
public class TcToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread: the toast is shown at once, in call order.
            Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Other threads have no usable Looper for Toast, so the toast is posted to the main
            // thread.
            handler.post(() -> Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}
