package com.tencent.imsdk;

import java.util.List;

/** Stand-in for the Tencent IM SDK's refresh listener: the conversation list after each sync. */
public interface TIMRefreshListener {
    void onRefreshConversation(List<TIMConversation> conversations);
}
