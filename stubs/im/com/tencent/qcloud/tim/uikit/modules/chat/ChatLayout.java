package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM UI kit's one-to-one chat: setChatInfo loads the conversation's messages from
 * the IM stand-in and marks them read; while open, its new messages appear as they come.
 */
public class ChatLayout extends AbsChatLayout {

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        titleBar.setTitle(info.getChatName());
        TUIKit.setOpenChat(this);
        conversation().getMessage(new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("加载消息失败");
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                List<MessageInfo> list = new ArrayList<>();
                for (TIMMessage m : msgs) {
                    list.add(MessageInfoUtil.TIMMessage2MessageInfo(m));
                }
                messageLayout.setMessages(list);
                markRead();
            }
        });
    }

    /** New messages from the IM stand-in; those of this chat are shown and marked read. */
    public void onNewMessages(List<TIMMessage> msgs) {
        if (chatInfo == null) {
            return;
        }
        boolean mine = false;
        for (TIMMessage m : msgs) {
            if (chatInfo.getId().equals(m.getConversation().getPeer())) {
                messageLayout.addMessage(MessageInfoUtil.TIMMessage2MessageInfo(m));
                mine = true;
            }
        }
        if (mine) {
            markRead();
        }
    }

    public void exitChat() {
        if (TUIKit.getOpenChat() == this) {
            TUIKit.setOpenChat(null);
        }
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
    }

    private void markRead() {
        conversation().setReadMessage(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
