/*
 * Wraps the Tencent IM SDK for the app: signing in and out, updating the user's avatar, and
 * listening for incoming messages. The listener registered from the main screen raises a system
 * notification and a Huawei badge when that screen is stopped. It plays sound or vibration
 * according to the CodeUtils flags and reads custom elements as voice-link signals. sentMicrophone
 * sends those same signals, and their action_type values 1 to 4 open or close the voice-link
 * screens. When loginIM or autoLogin fails, each clears the cached user and returns to the login
 * screen.
 */
package com.cyteren.tchy.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.MicroData;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.activity.TcMicroActivity;
import com.cyteren.tchy.ui.activity.TcOpenMicroActivity;
import com.cyteren.tchy.ui.activity.TcTakeOpenMicro;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 腾讯Im 工具类
 */
public class TIMUtils {


    private static TIMUtils single = new TIMUtils();

    /**
     * Returns the eagerly created shared instance; the null check only recreates it if the field
     * has been cleared.
     */
    public static TIMUtils getInstance() {
        if (single == null) {
            single = new TIMUtils();
        }
        return single;
    }


    /**
     * 进程在后台时，通知用的通知栏
     *
     * @param context
     * @param timMessage
     */
    public void openNotificationManager(Context context, TIMMessage timMessage) {
        // The sender ID doubles as the notification ID, so it must parse as an int or parseInt
        // throws. With a fixed tag and one ID per sender, a second message from sender "1002"
        // replaces the first one's notification instead of adding another.
        int notificationId = Integer.parseInt(timMessage.getSender());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent notificationIntent = new Intent(context, TcMainActivity.class);
        // Reuses an existing main screen instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        builder.setContentTitle(timMessage.getSenderNickname())
                .setContentText("向你发了一条新消息")
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .setTicker(timMessage.getSender() + ":" + timMessage.getCustomStr())
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId("tongchenghuayuan")
        ;
        // Android 8.0 and later only show notifications posted to a channel, so the channel named
        // in setChannelId is registered before notify. Registering an existing channel ID again
        // leaves the user's settings for it as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("tongchenghuayuan",
                    "tongchenghuayuan", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            manager.createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        manager.notify("tongchenghuayuan", notificationId, notification);
    }


    /**
     * 开麦功能
     *
     * @param type  操作类型
     * @param touId
     */
    public void sentMicrophone(String type, String touId) {
        // The payload fields match what the message listener parses into MicroData: action,
        // action_type, sender and receiver IDs, and a room ID.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "microphone");
        jsonObject.put("action_type", type);
        jsonObject.put("from_account", TcUserUtil.getUser().getUser_id());
        //对方的id
        jsonObject.put("to_account", touId);
        // The room ID is the sender's ID followed by the peer's, so user 1001 calling 1002 gives
        // "10011002".
        jsonObject.put("room_id", TcUserUtil.getUser().getUser_id() + touId);

        MessageInfo info = MessageInfoUtil.buildCustomMessage(jsonObject.toJSONString());
        // Sent as a one-to-one message to the peer; the outcome is only printed, so callers are
        // not told of a failed send.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, touId)
                .sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("tag--sentMicrophone onError" + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                System.out.println("tag--sentMicrophone onSuccess");
            }
        });
    }


    /**
     * 华为角标设置
     *
     * @param num
     */

    public void setHuaweiBadge(Context context, int num) {
        // The badge is set through the Huawei launcher's content provider, so other brands skip
        // this; any failure in the call is printed and swallowed.
        if (IMFunc.isBrandHuawei()) {
            try {
                Bundle bunlder = new Bundle();
                bunlder.putString("package", "com.cyteren.tchy");
                // The package and launcher class identify which app icon receives the badge
                // number.
                bunlder.putString("class", "com.cyteren.tchy.ui.activity.TcLaunchActivity");
                // 设置角标数量
                bunlder.putInt("badgenumber", num);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, bunlder);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * The listener currently registered with the SDK, kept so that the next addMessageListener
     * call can remove it before adding a new one.
     */
    private TIMMessageListener messageListener;

    /**
     * 消息监听
     */
    public void addMessageListener(TcMainActivity activity) {
        // Returning false from the listener lets other registered listeners also receive the
        // messages. A main screen made after signing in again replaces the old one's listener.
        TIMManager.getInstance().removeMessageListener(messageListener);
        messageListener = list -> {

            for (int i = 0; i < list.size(); i++) {
                TIMMessage message = list.get(i);
                // A notification and badge update are raised only for unread messages from others
                // while the main screen reports isStop. The badge shows the conversation's whole
                // unread count, not just this batch.
                if (!message.isRead() && activity.isStop && !message.isSelf()) {
                    openNotificationManager(activity, message);
                    setHuaweiBadge(activity, (int) message.getConversation().getUnreadMessageNum());
                }
                if (!message.isRead() && !message.isSelf()) {
                    System.out.println("tag--CodeUtils.sound=" + CodeUtils.sound);
                    System.out.println("tag--CodeUtils.shock=" + CodeUtils.shock);
                    // Sound and vibration follow the CodeUtils flags and fire for every unread
                    // incoming message, whether or not the main screen is stopped; vibration lasts
                    // 1000 ms.
                    if (CodeUtils.sound) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                        // No ringtone when the phone's notification sound is set to none.
                        if (r != null) r.play();
                    }
                    if (CodeUtils.shock) {
                        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(1000);
                    }
                }
                // Every custom element of every message is checked for a voice-link signal,
                // including messages that already triggered a notification above.
                for (int j = 0; j < message.getElementCount(); j++) {
                    if (message.getElement(j).getType() == TIMElemType.Custom) {
                        TIMCustomElem tim = (TIMCustomElem) message.getElement(j);
                        try {
                            // The raw element bytes are read as UTF-8 and then passed through
                            // CodeUtils.decodeToString; an empty result at either stage marks the
                            // element as not a signal.
                            String s = new String(tim.getData(), "UTF-8");
                            if (s.equals("")) {
                                // Elements that are not voice-link signals are skipped; the rest of
                                // the batch is still examined.
                                continue;
                            }
                            String decode = CodeUtils.decodeToString(s);
                            if (decode.equals("")) {
                                continue;
                            }
                            String utf8 = new String(decode.getBytes(), "UTF-8");
                            // Only payloads containing "microphone" are parsed. The user's own
                            // messages and payloads whose from and to accounts match are also
                            // dropped.
                            if (!utf8.contains("microphone")) {
                                continue;
                            }
                            if (message.isSelf()) {
                                continue;
                            }
                            MicroData microData = new Gson().fromJson(utf8, MicroData.class);
                            if (microData.getFrom_account().equals(microData.getTo_account())) {
                                continue;
                            }

                            // action_type 1 opens the incoming-request screen, 2 opens the
                            // voice-link screen, and 3 and 4 close both of those. For any type,
                            // the open-mic screen is then closed. New screens start from whichever
                            // activity App reports as on top.
                            if (microData.getAction().equals("microphone")) {
                                if (microData.getAction_type().equals("1")) {
                                    Intent intent = new Intent(App.getInstance().getShowTopActivity(), TcTakeOpenMicro.class);
                                    intent.putExtra("microData", microData);
                                    App.getInstance().getShowTopActivity().startActivity(intent);
                                }
                                if (microData.getAction_type().equals("2")) {
                                    Intent intent = new Intent(App.getInstance().getShowTopActivity(), TcMicroActivity.class);
                                    intent.putExtra("microData", microData);
                                    App.getInstance().getShowTopActivity().startActivity(intent);
                                    //关闭开麦页
                                    TcActivityManagement.getInstance()
                                            .finishOneActivity(TcOpenMicroActivity.class);
                                }
                                if (microData.getAction_type().equals("3")) {
                                    TcActivityManagement.getInstance()
                                            .finishOneActivity(TcTakeOpenMicro.class);

                                    TcActivityManagement.getInstance()
                                            .finishOneActivity(TcMicroActivity.class);
                                }
                                if (microData.getAction_type().equals("4")) {
                                    TcActivityManagement.getInstance()
                                            .finishOneActivity(TcTakeOpenMicro.class);
                                    TcActivityManagement.getInstance()
                                            .finishOneActivity(TcMicroActivity.class);
                                }
                                TcActivityManagement.getInstance()
                                        .finishOneActivity(TcOpenMicroActivity.class);
                            }
                        } catch (Exception e) {
                            // A malformed element is only printed, so later elements and messages
                            // in the batch are still handled.
                            e.printStackTrace();
                        }
                    }
                }

            }
            return false;
        };
        TIMManager.getInstance().addMessageListener(messageListener);

    }


    /**
     * IM的登录
     */
    public void loginIM(Activity activity) {
        // Signs in with the cached user's ID and signature.
        TIMManager.getInstance().login(
                //用户帐号
                TcUserUtil.getUser().getUser_id(),
                //用户签名
                TcUserUtil.getUser().getUser_sig(),
                //TIM回调
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {

                        // On failure the cached user is cleared and the login screen is opened
                        // before outLogin runs, so the next session starts from a fresh account
                        // login.
                        TcUserUtil.clearCache();
                        TcToastUtils.show("登录过期，请重新登录");
                        Intent intent = new Intent(activity, TcLoginActivity.class);
                        activity.startActivity(intent);
                        TcActivityManagement.getInstance().outLogin();
                    }

                    @Override
                    public void onSuccess() {

                        User user = TcUserUtil.getUser();
                        // On success isFace is reset to "0" and saved before the main screen
                        // opens.
                        user.setIsFace("0");
                        TcUserUtil.commitUser(user);
                        Intent intent = new Intent(activity, TcMainActivity.class);
                        activity.startActivity(intent);
                        //登录成功
                    }
                });
    }

    public void autoLogin(Context context) {
        // Resumes a session with only the user ID. Failure handling matches loginIM, and success
        // does nothing further.
        TIMManager.getInstance().autoLogin(TcUserUtil.getUser().getUser_id(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                TcUserUtil.clearCache();
                TcToastUtils.show("登录过期，请重新登录");
                Intent intent = new Intent(context, TcLoginActivity.class);
                context.startActivity(intent);
                TcActivityManagement.getInstance().outLogin();
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public void logout() {
        // Both callbacks are empty, so the logout result has no effect here.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码list可以参见TIM常见错误码列表
            }

            @Override
            public void onSuccess() {

            }
        });
    }


    public void modifySelfProfileIcon(String icon) {
        Map<String, Object> profileMap = new HashMap<>();
        // An icon that does not contain "tongcheng" is treated as a path and prefixed with
        // Constants.HEAD_URL, so "a.jpg" becomes HEAD_URL + "a.jpg". Any other icon is stored
        // unchanged.
        if (!icon.contains("tongcheng")) {
            icon = Constants.HEAD_URL + icon;
        }
        profileMap.put("Tag_Profile_IM_Image", icon);
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                // After the avatar change, the user's own profile is fetched again.
                getUsersProfile();
            }
        });
    }

    public void getUsersProfile() {
        List<String> users = new ArrayList<String>();
        users.add(TcUserUtil.getUser().getUser_id());
        // Passing true asks the SDK to fetch the profiles from the server rather than its local
        // cache.
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

            }
        });
    }

    /**
     * Same fetch as above, for any list of user IDs.
     */
    public void getUsersProfile(List<String> users) {
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

            }
        });
    }

}
