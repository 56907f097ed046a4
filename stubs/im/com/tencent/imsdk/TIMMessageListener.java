package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's new-message listener. Returning true stops the messages from
 * reaching the listeners added after this one.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
