/*
 * Fetches the full group list in one request and copies it into the list shared with
 * TcSystemMsgAdapter. init wires the list, its item click and pull-to-refresh, then sends the
 * first request. onResume and each pull send the request again, so the list and the unread count
 * are refetched each time the page comes back. Load-more is turned off because the reply is not
 * paged.
 */
package com.cyteren.tchy.ui.fragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcSystemMsgAdapter;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.SystemData;
import com.cyteren.tchy.bean.SystemMsgData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TcSystemMsgDobyActivity;
import com.cyteren.tchy.utils.LogUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists system message groups and pushes the total unread count up to TcMsgFragment. msgFragment
 * is supplied through the constructor; a page that the framework recreates takes its parent.
 */
public class TcSystemMsgListFragment extends BaseFragment {
    private final String TAG = "TcSystemMsgListFragment";
    private RecyclerView recycler_view;
    private List<SystemMsgData> datas;
    private TcSystemMsgAdapter adapter;
    private RefreshLayout refreshLayout;
    private TcMsgFragment msgFragment;

    public TcSystemMsgListFragment(TcMsgFragment msgFragment) {
        super();
        this.msgFragment = msgFragment;
    }

    public TcSystemMsgListFragment() {
        super();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_systemmsglist;
    }

    @Override
    protected void init() {
        // Falls back to the parent fragment, which must then be a TcMsgFragment or the cast
        // throws.
        if (msgFragment == null) {
            msgFragment = (TcMsgFragment) getParentFragment();
        }
        datas = new ArrayList<>();
        adapter = new TcSystemMsgAdapter(datas);
        recycler_view = v.getView(R.id.recycler_view);
        refreshLayout = v.getView(R.id.refreshLayout);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view.setAdapter(adapter);
        // Opens the message detail for the tapped group, passing its title and group_id.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            mIntent.putExtra("title", datas.get(position).getTitle());
            mIntent.putExtra("group_id", datas.get(position).getGroup_id());
            skipActivity(TcSystemMsgDobyActivity.class);
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The indicator is closed at once, and the list updates later when the reply arrives.
            refreshLayout.finishRefresh();
            http();
        });

        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMore(false);
        http();
    }

    @Override
    public void onResume() {
        super.onResume();
        http();
    }

    public void http() {
        // The request is sent only while the fragment's activity is a LifecycleOwner, and the
        // response handler is built with that activity.
        if (getActivity() instanceof LifecycleOwner) {
            Map<String, String> map = new HashMap<>();
            map.put("target", "group");
            map.put("user_id", TcUserUtil.getUser().getUser_id());
            TcHttpUtils.getInstance().post(Constants.SYSMSG_URL, map, new TcResponseHandler<SystemData>(getActivity()) {
                @Override
                public void onSucceed(SystemData data) {

                    if (data == null) {
                        LogUtil.e(TAG, "data is null");
                        return;
                    }
                    // Each reply replaces the whole list rather than appending to it.
                    datas.clear();
                    datas.addAll(data.getList());
                    // The adapter is notified only while the page is visible; a hidden page
                    // catches up in onHiddenChanged when it is shown again. The unread count below
                    // is pushed either way.
                    if (getVisibleHint()) {
                        adapter.notifyDataSetChanged();
                    }
                    msgFragment.setSystemMsgCount(data.getTotal_unread_num());

                }

                @Override
                public void onFailure(String error) {
                    LogUtil.e(error);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws with any data that arrived while the page was hidden. adapter is null until init
        // has run.
        if (!hidden && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
