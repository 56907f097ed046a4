/*
 * Receives push SDK broadcasts. On a register result, the first command argument is kept as the
 * registration ID, but only for a successful "register" command. It is then stored in
 * ThirdPushTokenMgr and forwarded with setPushTokenToTIM. A clicked notification starts
 * TcMainActivity in a new task when checkAppOpen finds the package "com.cyteren.tchy" installed.
 */
package com.cyteren.tchy.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.cyteren.tchy.global.App;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.utils.ThirdPushTokenMgr;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMsgReceiver extends PushMessageReceiver {
    private static final String TAG = "tag--push xiaomi";
    /**
     * Set only by a successful register result, so until then it stays null.
     */
    private String mRegId;
    /*
     * 通知消息被用户手动点击的回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The superclass handler runs first, before the optional activity start.
        super.onNotificationMessageClicked(context, message);

        if(checkAppOpen()){
            context.startActivity(new Intent(context, TcMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /*
     * 客户端注册回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Null when the message carries no arguments; otherwise the first argument, which for a
        // register command is treated as the ID.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Log.d(TAG, "cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode() + " | reason: "
                + message.getReason() );
        if ("register".equals(command)) {
            // Example: command "register", result code 0, arguments ["abc"] gives mRegId "abc";
            // any other command or a nonzero code leaves mRegId unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        Log.d(TAG, "regId: " + mRegId );
        // Runs for every command and result, so the stored token may be null or an ID from an
        // earlier success.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(mRegId);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    /**
     * Returns true when any installed package is named "com.cyteren.tchy", and false otherwise.
     */
    private boolean checkAppOpen() {
        //通过包管理器获得所有包信息，遍历比对我们的包名
        for (PackageInfo info : App.getInstance().getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals("com.cyteren.tchy")) {
                return true;
            }
        }
        return false;
    }
}
