package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM UI kit's conversation data source: the rows a conversation list shows. */
public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();
    private final List<ConversationListAdapter> adapters = new ArrayList<>();

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }

    void setDataSource(List<ConversationInfo> list) {
        dataSource.clear();
        dataSource.addAll(list);
        notifyAdapters();
    }

    void remove(int position) {
        if (position >= 0 && position < dataSource.size()) {
            dataSource.remove(position);
            notifyAdapters();
        }
    }

    void attach(ConversationListAdapter adapter) {
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    void detach(ConversationListAdapter adapter) {
        adapters.remove(adapter);
    }

    void notifyAdapters() {
        for (ConversationListAdapter a : adapters) {
            a.notifyDataSetChanged();
        }
    }
}
