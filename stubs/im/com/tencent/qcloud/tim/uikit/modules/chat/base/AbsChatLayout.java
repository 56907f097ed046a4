package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * Stand-in for the IM UI kit's chat screen body: title bar, message list and input, and the
 * sending of messages through the IM stand-in. A typed message first goes to the
 * OnSendMessageListener when one is set, which sends it with sendMessage (or not).
 */
public abstract class AbsChatLayout extends LinearLayout {

    public interface OnSendMessageListener {
        void sendMessage(MessageInfo messageInfo, boolean fromCurrent);
    }

    protected final TitleBarLayout titleBar;
    protected final MessageLayout messageLayout;
    protected final InputLayout inputLayout;
    protected ChatInfo chatInfo;
    private OnSendMessageListener onSendMessageListener;

    public AbsChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Wires the input to this chat. */
    public void initDefault() {
        inputLayout.setMessageHandler(msg -> {
            if (onSendMessageListener != null) {
                onSendMessageListener.sendMessage(msg, false);
            } else {
                sendMessage(msg, false);
            }
        });
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }

    /** Shows the message and sends it to the chat's peer. */
    public void sendMessage(MessageInfo info, boolean fromCurrent) {
        if (info == null || chatInfo == null) {
            return;
        }
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        messageLayout.addMessage(info);
        TIMConversation conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        conversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                messageLayout.updateMessage(info);
                ToastUtil.toastLongMessage("发送失败：" + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                info.setFromUser(timMessage.getSender());
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                messageLayout.updateMessage(info);
            }
        });
    }

    /** The app's own messages (location, picture, voice link): sent without the listener. */
    public void sendMyMessage(MessageInfo info, boolean fromCurrent) {
        sendMessage(info, fromCurrent);
    }
}
