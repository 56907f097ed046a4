/*
 * Handles JPush notification events and declares the service subclass they use. When a
 * notification arrives and TcMainActivity is tracked by TcActivityManagement, its JIPush method is
 * called. When one is opened, TcMainActivity is started first if checkAppOpen returns false. The
 * JSON extras then choose the screen: a group_id other than "0" opens TcSystemMsgDobyActivity with
 * title and group_id, while "0" opens TcMainActivity only when checkAppOpen returns true.
 */
package com.cyteren.tchy.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSONObject;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcSystemMsgDobyActivity;
import com.cyteren.tchy.utils.LogUtil;

public class JIReceiver extends JPushMessageReceiver {
    private static final String TAG = "JIReceiver";
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        // Null when TcActivityManagement has no TcMainActivity registered, and then the arrival
        // only goes through the superclass.
        TcMainActivity mTcMainActivity = (TcMainActivity) TcActivityManagement.getInstance().getActivity(TcMainActivity.class);
        if (mTcMainActivity != null) {
            mTcMainActivity.JIPush();
        }
    }
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {

        // When checkAppOpen is false, the main screen is started, in a new task, before the extras
        // are read.
        if (!checkAppOpen()) {
            Intent appIntent = new Intent(context, TcMainActivity.class);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appIntent);
        }
        // A null parse result ends the method, so only the earlier launch, if any, takes effect.
        JSONObject messageExtras = JSONObject.parseObject(message.notificationExtras);
        if (messageExtras == null) {
            return;
        }
        String title = messageExtras.getString("title");
        String groupId = messageExtras.getString("group_id");
        // Without group_id the screen cannot be chosen; the error is logged and nothing more is
        // started.
        if (groupId == null) {
            LogUtil.e(TAG,"group_id为空");
            return;
        }
        Class<?> cls = null;
        Intent intent = new Intent();

        // Example: group_id "12" picks TcSystemMsgDobyActivity with extras title and "12";
        // group_id "0" leaves cls null.
        if (!groupId.equals("0")) {
            cls = TcSystemMsgDobyActivity.class;
            intent.putExtra("title", title);
            intent.putExtra("group_id", groupId);
        }

        // Reached for group_id "0": when the package is found TcMainActivity opens, otherwise
        // nothing opens here and the earlier launch stands.
        if (cls == null) {
            if(checkAppOpen()){
                cls = TcMainActivity.class;
            }else{
                return;
            }
        }

        // The context here is a receiver context, not an Activity, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, cls);
        context.startActivity(intent);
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
