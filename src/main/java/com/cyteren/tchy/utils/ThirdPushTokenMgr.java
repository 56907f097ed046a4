package com.cyteren.tchy.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

/**
 * Holds the token that the phone maker's push service (Xiaomi, vivo, OPPO) gave this device and
 * registers it with IM, so that IM can reach the device through that service while the app is not
 * running.
 */
public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";

    /**
     * The certificate ids that the IM console gives each maker's push service. Placeholders: this
     * build has none registered.
     */
    private static final long XIAOMI_PUSH_BUZID = 0;
    private static final long VIVO_PUSH_BUZID = 0;
    private static final long OPPO_PUSH_BUZID = 0;

    private static ThirdPushTokenMgr instance;

    private String mThirdPushToken;

    private ThirdPushTokenMgr() {
    }

    public static ThirdPushTokenMgr getInstance() {
        if (instance == null) {
            synchronized (ThirdPushTokenMgr.class) {
                if (instance == null) {
                    instance = new ThirdPushTokenMgr();
                }
            }
        }
        return instance;
    }

    /**
     * The latest token replaces any earlier one. setPushTokenToTIM sends whatever is held when it
     * runs.
     */
    public void setThirdPushToken(String token) {
        this.mThirdPushToken = token;
    }

    /**
     * Sends the held token to IM under the certificate id of this phone's maker. Nothing is sent
     * while no token is held.
     */
    public void setPushTokenToTIM() {
        String token = mThirdPushToken;
        // isEmpty covers both null and "".
        if (TextUtils.isEmpty(token)) {
            Log.i(TAG, "setPushTokenToTIM third token is empty");
            return;
        }
        long bussId;
        // The maker name is lowercased and matched by containment, checked in the order xiaomi,
        // vivo, oppo. Any other maker gets nothing sent.
        String brand = Build.MANUFACTURER.toLowerCase();
        if (brand.contains("xiaomi")) {
            bussId = XIAOMI_PUSH_BUZID;
        } else if (brand.contains("vivo")) {
            bussId = VIVO_PUSH_BUZID;
        } else if (brand.contains("oppo")) {
            bussId = OPPO_PUSH_BUZID;
        } else {
            Log.i(TAG, "setPushTokenToTIM no push service for " + Build.MANUFACTURER);
            return;
        }
        // IM pairs the token with this certificate id to pick the push service.
        TIMOfflinePushToken param = new TIMOfflinePushToken(bussId, token);
        // The result is only logged. A failed send is not retried here; call again to resend.
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "setOfflinePushToken err code = " + code + " desc = " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "setOfflinePushToken success");
            }
        });
    }
}
