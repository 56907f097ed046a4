package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

/**
 * Stand-in for the IM UI kit's conversation screen body: a title bar (id R.id.conversation_title)
 * over the conversation list, which shows ConversationManagerKit's conversations.
 */
public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        titleBar = new TitleBarLayout(context);
        titleBar.setTitle("会话");
        int id = getResources().getIdentifier("conversation_title", "id", context.getPackageName());
        if (id != 0) {
            titleBar.setId(id);
        }
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Binds the list to the conversations and loads them. */
    public void initDefault() {
        conversationList.getAdapter().setDataProvider(ConversationManagerKit.getInstance().getProvider());
        ConversationManagerKit.getInstance().loadConversation(null);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }
}
