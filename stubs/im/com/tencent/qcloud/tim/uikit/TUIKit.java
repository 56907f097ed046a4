package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM UI kit's entry point: it hands the IM stand-in's events (new messages,
 * forced offline, connection) to the registered IMEventListeners and new messages to the open chat.
 */
public class TUIKit {
    private static final List<IMEventListener> listeners = new CopyOnWriteArrayList<>();
    private static ChatLayout openChat;
    private static boolean hooked;
    private static Context appContext;

    /** Starts the kit for the app; the IM service is the app's server, so sdkAppId only names it. */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        // configs and sdkAppId are both ignored here, while the kit itself sets up the IM SDK from
        // them.
        appContext = context.getApplicationContext();
        hook();
    }

    public static void addIMEventListener(IMEventListener listener) {
        hook();
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        listeners.remove(listener);
    }

    /** The chat on screen, which shows its conversation's new messages as they come. */
    public static void setOpenChat(ChatLayout chat) {
        hook();
        openChat = chat;
    }

    public static ChatLayout getOpenChat() {
        return openChat;
    }

    /** The application context. */
    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static void hook() {
        if (hooked) {
            return;
        }
        hooked = true;
        TIMManager.getInstance().addMessageListener(TUIKit::onNewMessages);
        TIMManager.getInstance().addUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                for (IMEventListener l : listeners) l.onForceOffline();
            }

            @Override
            public void onUserSigExpired() {
                for (IMEventListener l : listeners) l.onUserSigExpired();
            }
        });
        TIMManager.getInstance().addConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                for (IMEventListener l : listeners) l.onConnected();
            }

            @Override
            public void onDisconnected(int code, String desc) {
                for (IMEventListener l : listeners) l.onDisconnected(code, desc);
            }
        });
    }

    private static boolean onNewMessages(List<TIMMessage> msgs) {
        if (openChat != null) {
            openChat.onNewMessages(msgs);
        }
        for (IMEventListener l : listeners) l.onNewMessages(msgs);
        return false;
    }
}
