package com.cyteren.tchy.helper;

import android.content.Context;
import android.util.Log;

import com.cyteren.tchy.base.utils.TcTagUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng analytics: sign-in, registration and payment events. init must run first (it keeps the
 * application context); before it the logs are skipped. Analytics never stops the app, so every
 * call swallows Umeng's failures.
 */
public class UMHelper {
    private static final String TAG = "UMHelper";
    // Placeholder key, like those in utils/KeyConstants.
    private static final String UMENG_APPKEY = "YOUR_UMENG_APP_KEY";

    /**
     * The application context, so a screen passed to init is not held after it closes.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            // The channel comes from TcTagUtils, which App fills before initSDK reaches this. The
            // last argument, the push secret, is null.
            UMConfigure.init(context, UMENG_APPKEY, TcTagUtils.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        } catch (Throwable e) {
            Log.w(TAG, "Umeng unavailable", e);
        }
    }

    /**
     * 登录日志
     */
    public static void loginLog(String userId) {
        // Before init there is no context. The event is dropped, not queued for later.
        if (context == null) {
            return;
        }
        try {
            // Ties the events that follow to this user id.
            MobclickAgent.onProfileSignIn(userId);
            Map<String, Object> map = new HashMap<>();
            map.put("userid", userId);
            // Event ids and map keys are matched by name on the analytics side. Keep them exactly
            // as written.
            MobclickAgent.onEventObject(context, "__login", map);
        } catch (Throwable e) {
            Log.w(TAG, "Umeng unavailable", e);
        }
    }

    /**
     * 注册日志
     */
    public static void registerLog(String userId) {
        if (context == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("userid", userId);
            // Same user key as the login event, so the two events line up by user.
            MobclickAgent.onEventObject(context, "__register", map);
        } catch (Throwable e) {
            Log.w(TAG, "Umeng unavailable", e);
        }
    }

    /**
     * 支付日志
     *
     * @param buyType  "pay_vip" or "pay_coin"
     * @param payMoney the amount paid
     */
    public static void paymentLog(String buyType, String payMoney) {
        if (context == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("item", buyType);
            // The amount goes as the given text, unparsed.
            map.put("amount", payMoney);
            MobclickAgent.onEventObject(context, "__finish_payment", map);
        } catch (Throwable e) {
            Log.w(TAG, "Umeng unavailable", e);
        }
    }
}
