package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's message: its elements plus what the IM server stamps on it
 * (id, sender, time, read state). A new message is the sender's own until it is sent.
 */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String msgId = "";
    private long seq;
    private String sender = "";
    private String senderNickname = "";
    private String senderFaceUrl = "";
    private String peer = "";
    private long timestamp = System.currentTimeMillis() / 1000;
    private boolean self = true;
    private boolean read = true;
    private String customStr = "";

    public TIMMessage() {
        String me = TIMManager.getInstance().getLoginUser();
        sender = me == null ? "" : me;
    }

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    /** The sender's avatar as the IM server knows it. */
    public String getSenderFaceUrl() {
        return senderFaceUrl;
    }

    public String getCustomStr() {
        return customStr;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    /** Seconds since the epoch, as stamped by the IM server. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        // The conversation is always built as one-to-one (C2C) with the stamped peer, whereas the
        // Tencent IM SDK returns the conversation the message actually belongs to, group chats
        // included.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
    }

    long getSeq() {
        return seq;
    }

    /** Elements in the IM server's form. */
    JSONArray elemsJson() {
        JSONArray out = new JSONArray();
        for (TIMElem e : elems) {
            JSONObject o = new JSONObject();
            o.put("type", e.getType().name());
            if (e instanceof TIMTextElem) {
                o.put("text", ((TIMTextElem) e).getText());
            } else if (e instanceof TIMCustomElem) {
                o.put("data", new String(((TIMCustomElem) e).getData(), StandardCharsets.UTF_8));
            }
            out.add(o);
        }
        return out;
    }

    /** Takes over the server's copy: id, sequence, sender, conversation, time and read state. */
    void stamp(JSONObject o) {
        msgId = o.getString("id");
        seq = o.getLongValue("seq");
        sender = o.getString("from");
        senderNickname = str(o.getString("nick"));
        senderFaceUrl = str(o.getString("face"));
        peer = o.getString("peer");
        timestamp = o.getLongValue("time");
        self = o.getBooleanValue("self");
        read = self || o.getBooleanValue("read");
    }

    static TIMMessage fromJson(JSONObject o) {
        TIMMessage m = new TIMMessage();
        JSONArray arr = o.getJSONArray("elems");
        for (int i = 0; arr != null && i < arr.size(); i++) {
            JSONObject e = arr.getJSONObject(i);
            if (TIMElemType.Custom.name().equals(e.getString("type"))) {
                TIMCustomElem c = new TIMCustomElem();
                c.setData(str(e.getString("data")).getBytes(StandardCharsets.UTF_8));
                m.addElement(c);
            } else {
                TIMTextElem t = new TIMTextElem();
                t.setText(e.getString("text"));
                m.addElement(t);
            }
        }
        m.stamp(o);
        return m;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
