package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's conversation with one peer. Unread count, pin state, title,
 * avatar and last message are the IM server's, as of the last sync.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    long unread;
    boolean top;
    String title = "";
    String faceUrl = "";
    TIMMessage lastMsg;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public boolean isTop() {
        return top;
    }

    /** The peer's name for this user: the friend remark, else the nickname. */
    public String getTitle() {
        return title;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public TIMMessage getLastMsg() {
        return lastMsg;
    }

    /** Sends through the IM server; on success the message carries the server's stamp. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        Map<String, Object> p = new HashMap<>();
        p.put("to", peer);
        p.put("elems", msg.elemsJson());
        TIMManager.getInstance().request("/im/send", p, new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object data) {
                msg.stamp((JSONObject) data);
                TIMManager.getInstance().sent(msg);
                if (cb != null) cb.onSuccess(msg);
            }
        });
    }

    /** This conversation's stored messages, oldest first. */
    public void getMessage(TIMValueCallBack<List<TIMMessage>> cb) {
        // Unlike the IM SDK's getMessage, which takes a count and a message to page back from,
        // this stub takes neither and fetches the whole stored history.
        Map<String, Object> p = new HashMap<>();
        p.put("peer", peer);
        TIMManager.getInstance().request("/im/history", p, new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object data) {
                List<TIMMessage> list = new ArrayList<>();
                JSONArray arr = (JSONArray) data;
                for (int i = 0; i < arr.size(); i++) {
                    list.add(TIMMessage.fromJson(arr.getJSONObject(i)));
                }
                cb.onSuccess(list);
            }
        });
    }

    /** Marks every received message of this conversation read. */
    public void setReadMessage(TIMCallBack cb) {
        Map<String, Object> p = new HashMap<>();
        p.put("peer", peer);
        TIMManager.getInstance().request("/im/read", p, voidCallBack(cb));
    }

    /** Removes a message from this user's copy of the conversation. */
    public void deleteMessage(TIMMessage msg, TIMCallBack cb) {
        Map<String, Object> p = new HashMap<>();
        p.put("id", msg.getMsgId());
        TIMManager.getInstance().request("/im/delete_msg", p, voidCallBack(cb));
    }

    static TIMValueCallBack<Object> voidCallBack(TIMCallBack cb) {
        return new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object o) {
                TIMManager.getInstance().syncSoon();
                if (cb != null) cb.onSuccess();
            }
        };
    }
}
