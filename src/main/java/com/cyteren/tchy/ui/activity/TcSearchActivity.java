/*
 * Searches other users by typed keyword and shows the results in a paged list with pull-to-refresh
 * and load-more. A search starts from the keyboard's search action or a pull-down; it resets
 * page_index to 1 and replaces parkDatas. Load-more moves to the next page and appends, unless
 * total_page from the last response says the end is reached. parkDatas is also the adapter's list,
 * so every change to it is followed by notifyDataSetChanged. Tapping a row opens
 * TcParkinfoActivity for that user, and its follow button toggles the follow state on the server,
 * then in the row.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.LoctionUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcSearchActivity extends BaseActivity implements TcOnClickListener {
    private final String TAG="TcSearchActivity";
    private EditText sousuo_edt;
    private ArrayList<ParkData> parkDatas;
    private TcParkAdapter1 adapter;
    private RecyclerView recycler_view;
    private RefreshLayout refreshLayout;
    private View footerview;
    /**
     * The last page requested, counted from 1. seacrch moves it before sending and steps it back
     * when a later page fails or comes back empty.
     */
    private int page_index = 1;
    /**
     * Starts at Integer.MAX_VALUE so the load-more check cannot stop paging before a response has
     * set the real count.
     */
    private int total_page = Integer.MAX_VALUE;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_search;
    }



    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this,R.id.back_img);
        parkDatas = new ArrayList<>();
        // The adapter is built on parkDatas itself, so clearing or adding to that list changes
        // what the RecyclerView shows once notified.
        adapter = new TcParkAdapter1(R.layout.item_park1, parkDatas);
        sousuo_edt = v.getView(R.id.sousuo_edt);
        footerview = LayoutInflater.from(this).inflate(R.layout.list_footer, null, false);
        recycler_view = v.getView(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = v.getView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // The refresh indicator is closed after 200 ms whether or not the search request has
            // answered.
            refreshLayout.finishRefresh(200);
            seacrch(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            refreshLayout.finishLoadMore(200);
            // With total_page 3 and page_index 3, only the toast is shown and no request is made.
            // With page_index 2, page 3 is requested.
            if (page_index >= total_page) {
                TcToastUtils.show("没有更多数据啦");
            } else {
                seacrch(false);
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The name and to_user_id extras are put on mIntent before skipActivity opens the
            // profile screen.
            mIntent.putExtra("name", parkDatas.get(position).getNickname());
            mIntent.putExtra("to_user_id", parkDatas.get(position).getTo_user_id());
            skipActivity(TcParkinfoActivity.class);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.is_follow) {
                // is_follow "1" means the row is already followed, so false is passed and the
                // request cancels the follow. Any other value leads to a follow.
                follow(position, !parkDatas.get(position).getIs_follow().equals("1"), parkDatas.get(position).getTo_user_id());
            }
        });
        recycler_view.setAdapter(adapter);
        sousuo_edt.setOnEditorActionListener((view, actionId, event) -> {
            // Only the keyboard's search action is consumed. Returning false for other actions
            // leaves them to the default handling.
            if(actionId==EditorInfo.IME_ACTION_SEARCH){
                hideKeyboard(sousuo_edt);
                seacrch(true);
                return true;
            }
            return false;
        });
        // The hint text depends on whether the current user's sex field is "1".
        if (TcUserUtil.getUser().getSex().equals("1")) {
            sousuo_edt.setHint("输入女士昵称/职业进行搜索");
        } else {
            sousuo_edt.setHint("输入男士昵称/职业进行搜索");
        }
    }

    /**
     * Sends add_follow or cancel_follow for to_user_id. The row's is_follow changes only after the
     * server answers with success, and a failure leaves the row untouched.
     */
    private void follow(int position, boolean follow, String to_user_id) {
        Map<String, String> map = new HashMap<>();
        if (follow) {
            map.put("target", "add_follow");
        } else {
            map.put("target", "cancel_follow");
        }
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        TcHttpUtils.getInstance().post(Constants.FOLLOW_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                if (follow) {
                    parkDatas.get(position).setIs_follow("1");
                } else {
                    parkDatas.get(position).setIs_follow("0");
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void hideKeyboard(View v){
        // The keyboard is hidden using the window token of the given view, here the search box.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * True starts a new search from page 1; false asks for the next page, appended to the list.
     */
    private void seacrch(boolean newSearch) {
        // A new search always restarts at page 1. A load-more from page 2 asks for page 3.
        if (newSearch) {
            page_index = 1;
        } else {
            page_index = page_index + 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "" + page_index);
        map.put("target", "search");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("sex", TcUserUtil.getUser().getSex());
        // Pages hold 20 entries. The user's stored location is sent with each request.
        map.put("page_size", "20");
        map.put("lng", "" + LoctionUtils.getInstance().longitude);
        map.put("lat", "" + LoctionUtils.getInstance().latitude);
        // The typed keyword is passed through CodeUtils.base64 before being sent as key.
        map.put("key", CodeUtils.base64(sousuo_edt.getText().toString()));
        // The search goes to REGISTER_URL and is told apart by target "search".
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<ParkListData>(this) {
            @Override
            public void onSucceed(ParkListData data) {
                if (data == null) {
                    LogUtil.e(TAG,"data is null");
                    return;
                }
                // total_page is refreshed from every successful response, so the load-more check
                // follows the latest count.
                total_page = data.getPage().getTotal_page();
                if (newSearch) {
                    // An empty first page swaps the list for the ll_no_data view; any results
                    // bring the list back.
                    if (data.getList().size() == 0) {
                       v.setVisibility(R.id.ll_no_data,View.VISIBLE);
                        v.setVisibility(R.id.refreshLayout,View.GONE);
                    } else {
                        v.setVisibility(R.id.ll_no_data,View.GONE);
                        v.setVisibility(R.id.refreshLayout,View.VISIBLE);
                    }

                    // A new search clears old results before addAll, so its page replaces the list
                    // instead of extending it.
                    parkDatas.clear();
                }else{
                    if(data.getList().size()==0){
                        // An empty later page steps page_index back. For example, 2 moves to 3,
                        // page 3 is empty and it returns to 2, so the next load-more asks for page
                        // 3 again.
                        page_index--;
                    }
                }
                parkDatas.addAll(data.getList());
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG,msg);
                // Only a failed load-more is undone; a failed new search leaves page_index at 1
                // and keeps the current list.
                if(!newSearch){
                    page_index--;
                }
            }
        });
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;
        }
    }


}
