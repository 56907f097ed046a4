/*
 * Shows the user's withdrawal records as a paged list, with pull-to-refresh, load-more and an
 * empty-state view. The records come from a POST request. A tap on a row opens
 * TiXianStatusActivity with that record. Three pieces of state are shared between the listeners
 * and http(): page_index, total_page and datas, and datas is the same list the adapter draws.
 * http(true) restarts from page 1 and replaces the list. http(false) asks for the next page and
 * appends it, and it steps page_index back when the page fails, comes back null or comes back
 * empty.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TiXianRecordAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.TiXianRecordBean;
import com.cyteren.tchy.bean.TiXianStatusData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.LogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现记录
 */
public class TiXianRecordActivity extends BaseActivity implements TcOnClickListener {
    private final String TAG = "TiXianRecordActivity";
    private List<TiXianStatusData> datas;
    private RecyclerView recycler_view;
    private TiXianRecordAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based number of the last page requested; http() moves it before sending, so it names a
     * page that may still be in flight.
     */
    private int page_index;    //分页索引
    /**
     * Starts at Integer.MAX_VALUE so load-more is never refused before the first answer sets the
     * real page count.
     */
    private int total_page = Integer.MAX_VALUE;    //分页总页数


    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        datas = new ArrayList<>();
        refreshLayout = v.getView(R.id.refreshLayout);
        recycler_view = v.getView(R.id.recycler_view);
        adapter = new TiXianRecordAdapter(datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes datas directly because the adapter was built on this same list;
                // the cast fails if the record type is not Serializable.
                mIntent.putExtra("data", (Serializable) datas.get(position));
                // Type 1 makes TiXianStatusActivity hide its link back to this list.
                mIntent.putExtra("type", 1);
                skipActivity(TiXianStatusActivity.class);
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The spinner is stopped at once, not when the answer arrives.
            refreshLayout.finishRefresh();
            http(true);
        });
        //设置该属性为true，内容不满一页时可以上拉加载
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        //上拉回弹禁止
        refreshLayout.setEnableOverScrollBounce(false);
        //设置加载更多监听器
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore();
            // Example: with total_page 3 and page_index 3, a pull only shows the toast and sends
            // no request.
            if (page_index >= total_page) {
                TcToastUtils.show("没有更多数据啦");
            } else {
                http(false);
            }
        });

        v.setOnClickListener(this, R.id.img_back);
        http(true);
    }

    /**
     * 获取数据
     *
     * @param refresh true 时从第一页重新加载，false 时加载下一页
     */
    private void http(boolean refresh) {
        if (refresh) {
            page_index = 1;
        } else {
            page_index += 1;
        }
        // A refresh sent before this answer comes moves page_index; this page is then dropped.
        int page = page_index;
        Map<String, String> map = new HashMap<>();
        map.put("target", "withdrawal_list");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("page_index", page_index + "");        //分页索引
        map.put("page_size", 20 + "");        //每页条数
        TcHttpUtils.getInstance().post(Constants.BIND_ZFB_URL, map, new TcResponseHandler<TiXianRecordBean>(this) {
            @Override
            public void onSucceed(TiXianRecordBean data) {
                if (data == null) {
                    LogUtil.e(TAG, "data is null");
                    // Only a load-more that is still the latest request undoes its step. Example:
                    // page_index 2 becomes 3, the request fails, and page_index returns to 2 so
                    // the next pull asks for page 3 again. A refresh only set page_index to 1, so
                    // there is nothing to undo.
                    if (!refresh && page == page_index) {
                        page_index -= 1;
                    }
                    return;
                }
                if (!refresh && page != page_index) {
                    return;
                }
                // Each accepted answer replaces the page count, so the limit used at load-more
                // follows the server.
                total_page = data.getPage().getTotal_page();
                if (refresh) {
                    datas.clear();
                } else {
                    // An empty page means the end was passed; stepping back keeps page_index on
                    // the last page that had rows.
                    if (data.getList().size() == 0) {
                        page_index -= 1;
                    }
                }
                datas.addAll(data.getList());
                adapter.notifyDataSetChanged();
                // This is checked after every accepted answer, so an empty refresh hides the list
                // and shows nodata_view.
                if (datas.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    v.setVisible(R.id.nodata_view, true);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    v.setVisible(R.id.nodata_view, false);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                LogUtil.e(TAG, error_msg);
                if (!refresh && page == page_index) {
                    page_index -= 1;
                }
            }
        });
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_ti_xian_record;
    }
}
