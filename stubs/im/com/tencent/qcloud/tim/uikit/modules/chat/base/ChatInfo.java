package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

/**
 * Stand-in for the IM UI kit's chat description: whom the chat is with and its title. The app
 * also reads the server's get_friend_info answer into it (gson: a field's name is its JSON key).
 */
public class ChatInfo implements Serializable {
    private String chatName;
    private String id;
    private TIMConversationType type = TIMConversationType.C2C;
    private boolean topChat;

    /** Burn-after-reading pictures offered in the chat input ("0": not offered). */
    public String is_snapchat;

    private int im_unlock;
    private String is_blacklist;
    private String nickname;
    private String icon_tag;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    public void setTopChat(boolean topChat) {
        this.topChat = topChat;
    }

    public int getIm_unlock() {
        return im_unlock;
    }

    public String getIs_blacklist() {
        return is_blacklist;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon_tag() {
        return icon_tag;
    }
}
