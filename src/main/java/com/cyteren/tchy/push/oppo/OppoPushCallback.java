/*
 * Receives results from the push SDK through ICallBackResultService. Only registration is acted
 * on: the returned register ID is stored in ThirdPushTokenMgr and then forwarded with
 * setPushTokenToTIM. Every other callback is an empty override. The class also offers
 * createNotificationChannel, which creates a default-importance channel on Android 8.0 and later
 * and does nothing on older releases.
 */
package com.cyteren.tchy.push.oppo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cyteren.tchy.utils.ThirdPushTokenMgr;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushCallback implements ICallBackResultService {
    private static final String TAG = "tag--push oppo";
    @Override
    public void onRegister(int responseCode, String registerID) {
        Log.d(TAG, "onRegister is s. " + registerID);
        // The token must be stored first, because the next call forwards whatever token the
        // manager currently holds. responseCode is not checked; registerID is stored as received.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(registerID);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    /**
     * The unregister, status, push-time and error callbacks below are empty, so these results are
     * dropped without logging.
     */
    @Override
    public void onUnRegister(int responseCode) {

    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {

    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {

    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {

    }

    @Override
    public void onError(int code, String message) {

    }
    public void createNotificationChannel(Context ctx) {

        // 通知渠道仅在 android 8.0 及以上需要创建

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = "tongchenghuayuan";

            String description = "this is tongchenghuayuan";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // The same literal serves as both channel ID and display name; notifications must use
            // this ID to land in the channel.
            NotificationChannel mChannel = new NotificationChannel("tongchenghuayuan", name, importance);

            mChannel.setDescription(description);

            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);

            // On Android, creating a channel whose ID already exists does not add a second
            // channel, so repeated calls are harmless.
            notificationManager.createNotificationChannel(mChannel);

        }

    }
}
