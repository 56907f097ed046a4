/*
 * Handles push SDK callbacks. A new registration ID is stored in ThirdPushTokenMgr and forwarded
 * with setPushTokenToTIM, in that order. A notification click starts TcMainActivity only when
 * checkAppOpen finds the package "com.cyteren.tchy" among the installed packages.
 */
package com.cyteren.tchy.push.vivo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.cyteren.tchy.global.App;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.utils.ThirdPushTokenMgr;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    private static final String TAG = "tag--push vivo";
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Log.i(TAG, "onNotificationMessageClicked");
        // checkAppOpen looks at installed packages, not running ones; when it returns false the
        // click opens nothing.
        if(checkAppOpen()){
            //App open
            context.startActivity(new Intent(context, TcMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId){
        Log.i(TAG, "onReceiveRegId = " + regId);
        // Store first, because setPushTokenToTIM forwards whatever token the manager holds; regId
        // is passed on without a null or empty check.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    /**
     * Returns true when any installed package is named "com.cyteren.tchy", and false otherwise.
     */
    private boolean checkAppOpen() {
        //通过包管理器获得所有包信息，遍历比对我们的包名
        for (PackageInfo info : App.getInstance().getPackageManager().getInstalledPackages(0)) {
            // The loop returns at the first match, so the whole list is scanned only when the
            // package is absent.
            if (info.packageName.equals("com.cyteren.tchy")) {
                return true;
            }
        }
        return false;
    }
}
