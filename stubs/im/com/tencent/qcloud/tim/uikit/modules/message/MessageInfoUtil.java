package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

/** Stand-in for the IM UI kit's message builders. */
public class MessageInfoUtil {

    /** A custom message carrying the data string (UTF-8), from the logged-in user. */
    public static MessageInfo buildCustomMessage(String data) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        msg.addElement(elem);
        return outgoing(msg, MessageInfo.MSG_TYPE_CUSTOM, "[自定义消息]");
    }

    public static MessageInfo buildTextMessage(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        return outgoing(msg, MessageInfo.MSG_TYPE_TEXT, text);
    }

    public static MessageInfo TIMMessage2MessageInfo(TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setFromUser(msg.getSender());
        info.setSelf(msg.isSelf());
        TIMElem elem = msg.getElement(0);
        if (elem != null && elem.getType() == TIMElemType.Text) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(((TIMTextElem) elem).getText());
        } else {
            // Every first element that is not text, images and sounds included, becomes a custom
            // message with this fixed summary, where the UI kit gives those kinds their own types.
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setExtra("[自定义消息]");
        }
        return info;
    }

    private static MessageInfo outgoing(TIMMessage msg, int type, String extra) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        info.setSelf(true);
        info.setMsgType(type);
        info.setExtra(extra);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        return info;
    }
}
