/*
 * Shows the chat conversation list through the IM kit's ConversationLayout, with the kit's own
 * title bar hidden. Tapping a conversation opens TcChatActivity as a one-to-one chat. A long press
 * stores the conversation and its position in fields, then opens a dialog whose buttons read those
 * fields to delete the conversation or toggle its pinned state. initMsgList reloads the kit's
 * conversations, switches between the list and the empty view, and requests profiles for every
 * conversation id; it runs from init, from pull-to-refresh and from outside callers.
 */
package com.cyteren.tchy.ui.fragment;

import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.ui.activity.TcChatActivity;
import com.cyteren.tchy.ui.dialog.TcItemLongClickDialog;
import com.cyteren.tchy.utils.RecyclerViewAnimUtil;
import com.cyteren.tchy.utils.TIMUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TcMsgListFragment extends BaseFragment {

    private ConversationLayout  conversation_layout;
    private ConversationInfo    conversationInfo;
    /**
     * Set by the long-press handler and read when the dialog's delete button is pressed, so it
     * always refers to the last long-pressed row.
     */
    private int                 conversationPosition;
    private TcItemLongClickDialog itemLongClickDialog;
    private RefreshLayout       refreshLayout;
    private ConversationProvider conversationProvider;

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_msglist;
    }


    @Override
    protected void init() {
        conversation_layout = v.getView(R.id.conversation_layout);
        TitleBarLayout titleBar = conversation_layout.findViewById(R.id.conversation_title);
        titleBar.setVisibility(View.GONE);
        conversation_layout.initDefault();

        itemLongClickDialog = new TcItemLongClickDialog(getContext());
        itemLongClickDialog.setOnMoreItmeDialogOnClick(view -> {
            if (view.getId() == R.id.text_view1) {
                // Deletes the conversation saved at long press; if the adapter is left with no
                // rows, the list is swapped for the empty view.
                ConversationManagerKit.getInstance().deleteConversation(conversationPosition, conversationInfo);
                itemLongClickDialog.dismiss();
                if (conversation_layout.getConversationList().getAdapter().getItemCount() == 0) {
                    v.setVisible(R.id.nodata_view, true);
                    v.setVisible(R.id.conversation_layout ,false);
                }
            }
            if (view.getId() == R.id.text_view2) {
                // Passes the negation of the current pin state, so a pinned conversation is
                // unpinned and an unpinned one is pinned.
                ConversationManagerKit.getInstance().setConversationTop(conversationInfo.getId(), !conversationInfo.isTop());
                itemLongClickDialog.dismiss();
            }
        });

        //初始化Item点击事件
        conversation_layout.getConversationList().getAdapter().setOnItemClickListener((view, position, conversation) -> {
            // The chat name comes from the conversation title when the new ChatInfo has no
            // nickname.
            ChatInfo info = new ChatInfo();
            if (info.getNickname() == null) {
                info.setChatName(conversation.getTitle());
            } else {
                info.setChatName(info.getNickname());
            }
            info.setId(conversation.getId());
            // Every conversation is opened as a C2C chat and marked as not pinned, whatever its
            // stored state.
            info.setType(TIMConversationType.C2C);
            info.setTopChat(false);
            // The ChatInfo is put on the fragment's intent under the key "chatinfo" before
            // skipActivity starts the chat screen.
            mIntent.putExtra("chatinfo", info);
            skipActivity(TcChatActivity.class);
        });

        //初始化Item长按事件
        conversation_layout.getConversationList().setOnItemLongClickListener((view, position, conversation) -> {
            conversationInfo = conversation;
            conversationPosition = position;
            // The dialog's pin label is chosen from the conversation's current pin state, so it
            // always names the opposite action.
            itemLongClickDialog.setTopText(conversation.isTop() ? "取消置顶" : "置顶该聊天");
            itemLongClickDialog.show(conversation.getTitle());
        });

        //关闭默认动画
        RecyclerViewAnimUtil.getInstance().closeDefaultAnimator(conversation_layout.getConversationList());

        refreshLayout = v.getView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> {
                // The refresh indicator is closed after 200 ms, whatever the outcome of the reload
                // started on the next line.
                refreshLayout.finishRefresh(200);
                initMsgList();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Load-more only closes its indicator; the conversation list has no further pages to
            // fetch.
            refreshLayout.finishLoadMore(200);
        });

        initMsgList();
    }

    public void initMsgList() {
        // These guards make the method a no-op when it is called before init has found the layout,
        // for example from TcMsgFragment.onHiddenChanged.
        if (conversation_layout == null) {
            return;
        }
        if (conversation_layout.getConversationList() == null) {
            return;
        }
        // The kit's cached conversation list is emptied first, so the load starts from nothing
        // rather than adding to old entries.
        ConversationManagerKit.getInstance().conversationInfos.clear();
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (conversation_layout.getConversationList().getAdapter().getItemCount() == 0) {
                    v.setVisible(R.id.nodata_view, true);
                    v.setVisible(R.id.conversation_layout,false);
                } else {

                    // When rows exist, the provider returned by the load is attached to the
                    // adapter, and the list is shown in place of the empty view.
                    conversationProvider = (ConversationProvider) data;

                    List<String> lists = new ArrayList<>();
                    // Gathers every conversation id so all profiles are requested in one call.
                    for (int i = 0; i < conversationProvider.getDataSource().size(); i ++) {
                        lists.add( conversationProvider.getDataSource().get(i).getId());
                    }

                    TIMUtils.getInstance().getUsersProfile( lists);

                    conversation_layout.getConversationList().getAdapter().setDataProvider(conversationProvider);
                    v.setVisible(R.id.nodata_view, false);
                    v.setVisible(R.id.conversation_layout,true);
                }

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On failure only a toast is shown; the views keep whatever they showed before.
                ToastUtil.toastLongMessage("加载消息失败");
            }
        });
    }



}
