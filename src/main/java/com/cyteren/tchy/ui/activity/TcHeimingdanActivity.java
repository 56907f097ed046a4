/*
 * Shows the current user's blacklist as a paged list of 20 rows per request, with pull-to-refresh
 * and load-more sharing the page_index and total_page counters. Tapping a row opens
 * TcParkinfoActivity with that row's nickname and to_user_id. A row's child button calls lahei,
 * which posts either an add or a cancel request and, on success, flips that row's flag and redraws
 * the list.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcHeimingdanAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.HeimingdanData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.LogUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcHeimingdanActivity extends BaseActivity implements TcOnClickListener {

    private final String TAG = "TcHeimingdanActivity";

    private RecyclerView recycler_view;
    private TcHeimingdanAdapter adapter;
    private View footerview;
    private RefreshLayout swipeRefreshLayout;

    /**
     * One-based number of the last page requested. It is rolled back when a load-more request
     * fails or returns an empty page.
     */
    private int page_index = 1;
    /**
     * Starts at the maximum so load-more is allowed before the first response sets the real page
     * count.
     */
    private int total_page = Integer.MAX_VALUE;

    private ArrayList<HeimingdanData.HeiData> parkDatas;


    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv,"黑名单");

        parkDatas = new ArrayList<>();
        adapter = new TcHeimingdanAdapter(parkDatas);

        swipeRefreshLayout = (RefreshLayout) v.getView(R.id.refreshLayout);


        footerview = LayoutInflater.from(this).inflate(R.layout.list_footer, null, false);
        recycler_view = v.getView(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        adapter.setOnItemClickListener((adapter, view, position) -> {
            mIntent.putExtra("name",parkDatas.get(position).getNickname());
            mIntent.putExtra("to_user_id",parkDatas.get(position).getTo_user_id());
            skipActivity(TcParkinfoActivity.class);
        });


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // isLahei false (as the list loads) means the user is currently blocked, so the
                // row offers 取消屏蔽 and sends lahei(true), which means cancel.
                if(parkDatas.get(position).isLahei()){
                    lahei(false, parkDatas.get(position).getTo_user_id(), position);
                }else {
                    lahei(true, parkDatas.get(position).getTo_user_id(), position);
                }

            }
        });



        // The spinner is closed after 200 ms whatever the request does, and a refresh always
        // reloads from page 1.
        swipeRefreshLayout.setOnRefreshListener(it -> {
            it.finishRefresh(200);
            http(true);
        });

        // Stops at the last known page. For example, with total_page 3 and page_index 3 the toast
        // is shown and no request is sent.
        swipeRefreshLayout.setOnLoadMoreListener(it -> {
            it.finishLoadMore(200);
            if (page_index >= total_page) {
                TcToastUtils.show("没有更多数据啦");
                return;
            }
            http(false);

        });

        recycler_view.setAdapter(adapter);

        v.setOnClickListener(this,R.id.back_img);

        http(true);
    }


   /**
    * A true argument sends cancel_blacklist and false sends add_blacklist to the same URL. On
    * success the row at the position captured at click time has its flag inverted, so the next tap
    * sends the opposite request.
    */
   public void lahei(boolean lahei, String to_user_id, int position){
       Map<String, String> map = new HashMap<>();
       map.put("user_id",TcUserUtil.getUser().getUser_id());
       map.put("to_user_id",to_user_id);
       if(lahei){
           map.put("target", "cancel_blacklist");
       }else {
           map.put("target", "add_blacklist");
       }
       TcHttpUtils.getInstance().post(Constants.BLACKLIST_URL, map, new TcResponseHandler<TcBaseBean>(this) {
           @Override
           public void onSucceed(TcBaseBean data) {
                if(lahei){
                    TcToastUtils.show("已移出黑名单");
                }else {
                    TcToastUtils.show("已加入黑名单");
                }
               parkDatas.get(position).setLahei(!parkDatas.get(position).isLahei());
                adapter.notifyDataSetChanged();
           }

           @Override
           public void onFailure(String code) {

           }
       });

   }
    /**
     * Refresh resets the counter to 1. Load-more increments it before the request, so the server
     * receives the next page number.
     */
    private void http(boolean isshuaxin) {
        if (isshuaxin) {
            page_index = 1;
        } else {
            page_index++;
        }

        Map<String, String> map = new HashMap();
        map.put("target", "list");
        map.put("page_index", page_index + "");
        map.put("page_size", "20");
        map.put("user_id", TcUserUtil.getUser().getUser_id());


        TcHttpUtils.getInstance().post(Constants.BLACKLIST_URL, map, new TcResponseHandler<HeimingdanData>(this) {
            @Override
            public void onSucceed(HeimingdanData data) {
                if (data == null) {
                    LogUtil.e(TAG, "data is null");
                    return;
                }
                // The page count is refreshed from every response and is used by the load-more
                // guard.
                total_page = data.getPage().getTotal_page();
                if (isshuaxin) {
                    parkDatas.clear();
                } else {
                    adapter.removeFooterView(footerview);
                    // 空页不计入页码
                    if (data.getList().size() == 0) {
                        // Example: after page 2, load-more asks for 3. If page 3 is empty,
                        // page_index returns to 2, so the next attempt asks for 3 again.
                        page_index--;
                    }
                }
                parkDatas.addAll(data.getList());
                adapter.notifyDataSetChanged();
                // The empty-state view is shown only when no rows are loaded, after either a
                // refresh or an append.
                if (parkDatas.size() > 0) {
                    v.setVisible(R.id.nodata_view, false);
                } else {
                    v.setVisible(R.id.nodata_view, true);
                }
            }

            @Override
            public void onFailure(String code) {
                LogUtil.e(TAG, code);
                // Only load-more rolls back the counter. A failed refresh leaves it at 1.
                if (!isshuaxin) {
                    page_index--;
                }
            }
        });
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_heimingdan;
    }
}
