package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM UI kit's conversation manager: the IM stand-in's conversations as rows
 * (pinned first, then the most recent), refreshed on every sync, and the total unread count for
 * the watchers.
 */
public class ConversationManagerKit implements TIMRefreshListener {

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private static final ConversationManagerKit instance = new ConversationManagerKit();

    public final List<ConversationInfo> conversationInfos = new ArrayList<>();
    private final ConversationProvider provider = new ConversationProvider();
    private final List<MessageUnreadWatcher> unreadWatchers = new ArrayList<>();
    private String shown = "";
    private int unreadTotal = -1;

    private ConversationManagerKit() {
        TIMManager.getInstance().addRefreshListener(this);
    }

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    ConversationProvider getProvider() {
        return provider;
    }

    /** Fetches the conversations; the callback gets the ConversationProvider. */
    public void loadConversation(IUIKitCallBack callBack) {
        TIMManager.getInstance().refreshConversationList(new TIMValueCallBack<List<TIMConversation>>() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError("ConversationManagerKit", code, desc);
            }

            @Override
            public void onSuccess(List<TIMConversation> list) {
                onRefreshConversation(list);
                if (callBack != null) callBack.onSuccess(provider);
            }
        });
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        conversationInfos.clear();
        StringBuilder key = new StringBuilder();
        for (TIMConversation c : conversations) {
            ConversationInfo info = new ConversationInfo();
            info.setId(c.getPeer());
            info.setTitle(c.getTitle());
            info.setIconUrl(c.getFaceUrl());
            info.setTop(c.isTop());
            info.setUnRead((int) c.getUnreadMessageNum());
            if (c.getLastMsg() != null) {
                info.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(c.getLastMsg()).getExtra());
                info.setLastMessageTime(c.getLastMsg().timestamp());
            }
            conversationInfos.add(info);
            key.append(info.getId()).append('|').append(info.getTitle()).append('|').append(info.getIconUrl())
                    .append('|').append(info.isTop()).append('|').append(info.getUnRead()).append('|')
                    .append(info.getLastMessage()).append('|').append(info.getLastMessageTime()).append('\n');
        }
        if (!key.toString().equals(shown) || provider.getDataSource().size() != conversationInfos.size()) {
            shown = key.toString();
            provider.setDataSource(conversationInfos);
        }
        updateUnread();
    }

    /** Removes the row at {@code index} and deletes the conversation with its messages. */
    public void deleteConversation(int index, ConversationInfo conversation) {
        List<ConversationInfo> rows = provider.getDataSource();
        if (index >= 0 && index < rows.size() && rows.get(index).getId().equals(conversation.getId())) {
            provider.remove(index);
        }
        conversationInfos.remove(conversation);
        shown = "";
        updateUnread();
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversation.getId(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("删除会话失败：" + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** Pins the conversation (or unpins it) and moves its row. */
    public void setConversationTop(String id, boolean top) {
        List<ConversationInfo> rows = new ArrayList<>(provider.getDataSource());
        ConversationInfo row = null;
        for (ConversationInfo info : rows) {
            if (info.getId().equals(id)) row = info;
        }
        if (row == null) {
            return;
        }
        row.setTop(top);
        rows.remove(row);
        int at = 0;
        if (!top) {
            while (at < rows.size() && (rows.get(at).isTop() || rows.get(at).getLastMessageTime() > row.getLastMessageTime())) at++;
        }
        rows.add(at, row);
        shown = "";
        provider.setDataSource(rows);
        TIMManager.getInstance().setConversationTop(id, top, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("置顶失败：" + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (watcher != null && !unreadWatchers.contains(watcher)) {
            unreadWatchers.add(watcher);
            if (unreadTotal >= 0) watcher.updateUnread(unreadTotal);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        unreadWatchers.remove(watcher);
    }

    private void updateUnread() {
        int total = 0;
        for (ConversationInfo info : provider.getDataSource()) {
            total += info.getUnRead();
        }
        if (total != unreadTotal) {
            unreadTotal = total;
            for (MessageUnreadWatcher w : new ArrayList<>(unreadWatchers)) w.updateUnread(total);
        }
    }
}
