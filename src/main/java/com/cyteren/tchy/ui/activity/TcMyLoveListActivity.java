/*
 * Lists users from the follow endpoint's list target, twenty per page, with pull-to-refresh,
 * load-more and a per-row follow toggle. follow(boolean) handles paging: refresh resets page_index
 * to 1 and replaces parkDatas, load-more advances it and appends, and a failed or empty page moves
 * it back. follow(int, boolean, String) posts add or cancel for one row and rewrites that row's
 * is_follow on success. Tapping a row opens the profile screen with the row's nickname and
 * to_user_id.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcParkAdapter1;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.ParkData;
import com.cyteren.tchy.bean.ParkListData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.LoctionUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
* 我喜欢的列表
* */
public class TcMyLoveListActivity extends BaseActivity implements TcOnClickListener {
    private RecyclerView recycler_view;
    private RefreshLayout refreshLayout;
    private View footerview;
    private final String TAG = "TcMyLoveListActivity";
    private TcParkAdapter1 adapter;
    private ArrayList<ParkData> parkDatas;
    /**
     * Last page requested; starts at 1 and is stepped back when a load-more page fails or comes
     * back empty.
     */
    private int page_index = 1;
    /**
     * Unknown until the first response, so load-more is allowed until then.
     */
    private int total_page = Integer.MAX_VALUE;
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_mylovelist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv,"我喜欢的");
        v.setOnClickListener(this, R.id.back_img);
        parkDatas = new ArrayList<>();
        adapter = new TcParkAdapter1(R.layout.item_park1, parkDatas);
        refreshLayout = (RefreshLayout) v.getView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> {
            // The spinner is closed after 200 ms whether or not the request has returned.
            layout.finishRefresh(200);
            follow(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            layout.finishLoadMore(200);
            // With total_page 3, page_index 3 shows the toast; page_index 2 fetches page 3.
            if (page_index >= total_page) {
                TcToastUtils.show("没有更多数据啦");
            } else {
                follow(false);
            }
        });
        footerview = LayoutInflater.from(TcMyLoveListActivity.this).inflate(R.layout.list_footer, null, false);
        recycler_view = v.getView(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(TcMyLoveListActivity.this));
        adapter.setOnItemClickListener((adapter, view, position) -> {
            mIntent.putExtra("name", parkDatas.get(position).getNickname());
            mIntent.putExtra("to_user_id", parkDatas.get(position).getTo_user_id());
            skipActivity(TcParkinfoActivity.class);
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            switch (view.getId()) {
                case R.id.is_follow:
                    // A row whose is_follow is "1" sends cancel; any other value sends add.
                    follow(position, !parkDatas.get(position).getIs_follow().equals("1"), parkDatas.get(position).getTo_user_id());
                    break;
            }
        });
        recycler_view.setAdapter(adapter);
        // The first page loads as a refresh.
        follow(true);
    }

    private void follow(int index, boolean isFollow, String to_user_id) {
        Map<String, String> mMap;
        mMap = new HashMap<>();
        if (isFollow) {
            mMap.put("target", "add_follow");
        } else {
            mMap.put("target", "cancel_follow");
        }
        mMap.put("user_id", TcUserUtil.getUser().getUser_id());
        mMap.put("to_user_id", to_user_id);
        TcHttpUtils.getInstance().post(Constants.FOLLOW_URL, mMap, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean tcBaseBean) {
                // The row is updated only after the server accepts; on failure it keeps its old
                // state.
                if (isFollow) {
                    parkDatas.get(index).setIs_follow("1");
                } else {
                    parkDatas.get(index).setIs_follow("0");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void follow(boolean pull) {
        if (pull) {
            page_index = 1;
        } else {
            page_index++;
        }
        // A refresh sent before this answer comes moves page_index; this page is then dropped.
        int page = page_index;
        Map mMap;
        mMap = new HashMap();
        mMap.put("page_index", page_index + "");
        mMap.put("target", "list");
        mMap.put("user_id", TcUserUtil.getUser().getUser_id());
        mMap.put("page_size", "20");
        // A latitude of 0 is taken as no location, and lat and lng are sent empty.
        if (LoctionUtils.getInstance().latitude == 0) {
            mMap.put("lat", "");
            mMap.put("lng", "");
        } else {
            mMap.put("lat", LoctionUtils.getInstance().latitude + "");
            mMap.put("lng", LoctionUtils.getInstance().longitude + "");
        }
        TcHttpUtils.getInstance().post(Constants.FOLLOW_URL, mMap, new TcResponseHandler<ParkListData>(this) {
            @Override
            public void onSucceed(ParkListData parkListData) {
                if (parkListData == null) {
                    LogUtil.e(TAG, "data is null");
                    // Rolls back only if no later request has moved page_index since.
                    if (!pull && page == page_index) {
                        page_index--;
                    }
                    return;
                }
                // An answer to an outdated load-more request is ignored.
                if (!pull && page != page_index) {
                    return;
                }
                // total_page is taken from every accepted answer, refresh or load-more.
                total_page = parkListData.getPage().getTotal_page();
                if (pull) {
                    parkDatas.clear();
                } else {
                    // An empty load-more page undoes the step: page_index 3 goes back to 2, so the
                    // next load-more asks for 3 again.
                    if (parkListData.getList().size() == 0) {
                        page_index--;
                    }
                }
                parkDatas.addAll(parkListData.getList());
                adapter.notifyDataSetChanged();
                // The empty-state view replaces the list when no rows remain, for example after a
                // refresh with no results.
                if (parkDatas.size() > 0) {
                    v.setVisible(R.id.nodata_view, false);
                    v.setVisible(R.id.recycler_view, true);
                } else {
                    v.setVisible(R.id.nodata_view, true);
                    v.setVisible(R.id.recycler_view, false);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtil.e(TAG, errorMsg);
                // Same rollback as a null answer: page_index 3 returns to 2 unless a newer request
                // changed it.
                if (!pull && page == page_index) {
                    page_index--;
                }
            }
        });
    }
    @Override
    public void OnClickListener(View view) {
        if (view.getId()==R.id.back_img){
            finish();
        }
    }


}
