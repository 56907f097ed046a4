/*
 * Holds the messages screen, a ViewPager with two child pages: the chat conversation list at index
 * 0 and the system message list at index 1. The tab views msg_view1 and msg_view2 switch pages,
 * and onPageSelected recolours the matching tab label. Two unread counts are kept: chat unread
 * arrives through the ConversationManagerKit watcher registered in init and removed in onDestroy,
 * and the system count arrives through setSystemMsgCount. Each update redraws its own badge and
 * pushes the sum of both counts to the host TcMainActivity.
 */
package com.cyteren.tchy.ui.fragment;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcSubscribeDetailsAdapter;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcMsgSettingActivity;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.ArrayList;

public class TcMsgFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TcOnClickListener, ConversationManagerKit.MessageUnreadWatcher {

    private ViewPager                  viewpager;
    private TcSubscribeDetailsAdapter  adapter;
    private ArrayList<BaseFragment>    list;
    private TcMsgListFragment          msgListFragment;
    private TcSystemMsgListFragment    systemMsgListFragment;

    /**
     * Last system-message count given to setSystemMsgCount; added to msggCount in updateCount.
     */
    int systemMsgCount = 0;
    int msggCount      = 0;

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void init() {
        list = new ArrayList<>();
        msgListFragment = new TcMsgListFragment();
        systemMsgListFragment = new TcSystemMsgListFragment(this);
        // The order of insertion fixes the page indices 0 and 1 that onPageSelected and
        // OnClickListener rely on.
        list.add(msgListFragment);
        list.add(systemMsgListFragment);

        viewpager = (ViewPager) v.getView(R.id.viewpager);
        adapter = new TcSubscribeDetailsAdapter(getChildFragmentManager(), list);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(this);
        // Posted so it runs after the current frame; by then the fragment may be detached, hence
        // the null check, and the cast requires the host to be TcMainActivity.
        viewpager.post(() -> {
            if (getActivity() == null) {
                return;
            }
            ((TcMainActivity) getActivity()).hidePrkFragment();
        });

        v.setOnClickListener(this, R.id.push_set, R.id.msg_view2, R.id.msg_view1);
        ConversationManagerKit.getInstance().addUnreadWatcher(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the conversation list is reloaded; the null check
        // covers a call before init has run.
        if (!hidden) {
            if (msgListFragment != null) {
                msgListFragment.initMsgList();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights the first tab label and greys the second; any other position does
        // the reverse.
        if (position == 0) {
            v.setTextColor(R.id.textview1, ContextCompat.getColor(getContext(), R.color.theme_color));
            v.setTextColor(R.id.textview2, ContextCompat.getColor(getContext(), R.color.black));
        } else {
            v.setTextColor(R.id.textview2, ContextCompat.getColor(getContext(), R.color.theme_color));
            v.setTextColor(R.id.textview1, ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Asks the system page to reload; the null check covers a call before init has created it.
     */
    public void systemHttp() {
        if (systemMsgListFragment != null) {
            systemMsgListFragment.http();
        }
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.push_set:
                skipActivity(TcMsgSettingActivity.class);
                break;
            case R.id.msg_view1:
                viewpager.setCurrentItem(0);
                break;
            case R.id.msg_view2:
                viewpager.setCurrentItem(1);
                break;
        }
    }

    public void setSystemMsgCount(int systemMsgCount) {
        this.systemMsgCount = systemMsgCount;
        // The badge is hidden at zero but its text is still set, so it is current when shown
        // again.
        v.setVisible(R.id.count_tv, systemMsgCount != 0);
        v.setText(R.id.count_tv, systemMsgCount + "");
        updateCount();
    }

    @Override
    public void updateUnread(int count) {
        msggCount = count;
        v.setVisible(R.id.count_tv1, count != 0);
        v.setText(R.id.count_tv1, count + "");
        updateCount();
    }

    /**
     * For example, 3 system messages and 5 unread chat messages send 8 to the activity; nothing is
     * sent while detached.
     */
    private void updateCount() {
        if (getActivity() == null) {
            return;
        }
        ((TcMainActivity) getActivity()).updateUnread(systemMsgCount + msggCount);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so the kit stops calling back into a destroyed fragment.
        ConversationManagerKit.getInstance().removeUnreadWatcher(this);
        super.onDestroy();
    }

}
