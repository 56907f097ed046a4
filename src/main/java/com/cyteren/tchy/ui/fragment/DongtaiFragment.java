/*
 * Shows a paged list of feed posts for to_user_id and lets the user like, comment on or delete
 * posts. Posts are fetched from BANNER_URL with target get_dynamic, ten per page. init reads type
 * and to_user_id back from the arguments, builds the adapter over the shared broadcastingData
 * list, wires load-more and the item callbacks, then loads page 1. http keeps page_index and
 * total_page in step with the responses and either rebuilds or extends broadcastingData. A like is
 * applied locally and rolled back if the request fails, while a successful comment or deletion
 * reloads from page 1.
 */
package com.cyteren.tchy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.DongTaiAdapter;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnItemClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.BroadData;
import com.cyteren.tchy.bean.BroadcastingData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcGetVipDialog;
import com.cyteren.tchy.ui.popupwindow.TcNimingjubaoPopupWinodw;
import com.cyteren.tchy.ui.popupwindow.TcPinglunPopupWindow;
import com.cyteren.tchy.ui.popupwindow.TcShnchuDongtaiPopupWinodw;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DongtaiFragment extends BaseFragment {

    private final String TAG = "DongtaiFragment";

    /**
     * Both are filled from the arguments in init; to_user_id is sent with every get_dynamic
     * request, and whether it equals the current user's id is the adapter's third constructor
     * argument.
     */
    private String type, to_user_id;
    private SmartRefreshLayout swipeRefreshLayout;

    private TcPinglunPopupWindow pinglunPopupWindow;
    private DongTaiAdapter adapter;
    /**
     * The adapter, the click handlers and the request callbacks all share this list, and adapter
     * positions index into it directly.
     */
    private ArrayList<BroadcastingData> broadcastingData = new ArrayList<>();
    /**
     * This is the 1-based page last requested; http moves it before sending and steps it back when
     * a load-more brings nothing usable.
     */
    private int page_index = 1;
    /**
     * It starts at Integer.MAX_VALUE, so load-more is not blocked before the first response sets
     * the real page count.
     */
    private int total_page = Integer.MAX_VALUE;
    private TcNimingjubaoPopupWinodw popupWinodw;
    private TcShnchuDongtaiPopupWinodw shnchuDongtaiPopupWinodw;
    private TcGetVipDialog getVipDialog;

    /**
     * The framework recreates the page with this constructor; the arguments keep the values given.
     */
    public DongtaiFragment() {
    }

    public DongtaiFragment(String type, String to_user_id) {
        this.type = type;
        this.to_user_id = to_user_id;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("to_user_id", to_user_id);
        setArguments(args);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_dongtai;
    }

    @Override
    protected void init() {
        type = getArguments().getString("type");
        to_user_id = getArguments().getString("to_user_id");
        v.setText(R.id.tishi_tv, "暂无动态");

        swipeRefreshLayout = v.getView(R.id.swipeRefreshLayout);
        // Pull-down refresh is switched off, so new data comes from load-more, refresh(), or the
        // reloads after a comment or deletion.
        swipeRefreshLayout.setEnableRefresh(false);


        pinglunPopupWindow = new TcPinglunPopupWindow(0, getContext());
        pinglunPopupWindow.setOnDismissListener(() -> {
            hintPopInput();
        });
        // The third argument is true when the list belongs to the signed-in user; TextUtils.equals
        // also counts two nulls as equal.
        adapter = new DongTaiAdapter(R.layout.item_dongtai_list, broadcastingData, TextUtils.equals(to_user_id, TcUserUtil.getUser().getUser_id()));
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(getContext())).setAdapter(adapter);

        getVipDialog = new TcGetVipDialog(getActivity());
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The spinner stops at once instead of waiting for the response.
            swipeRefreshLayout.finishRefresh();
            http(true);
        });
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            swipeRefreshLayout.finishLoadMore();
            // Load-more on the last known page shows a toast and sends nothing; for example, with
            // total_page 3 and page_index 3, no request is made.
            if (page_index >= total_page) {
                TcToastUtils.show("没有更多数据啦");
            } else {
                http(false);
            }
        });
        http(true);

        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            BroadcastingData itemBean = broadcastingData.get(i);
            switch (view.getId()) {
                case R.id.dianzan_view://点赞
                    // Any is_support value other than "0" counts as already liked, so a second tap
                    // sends no request.
                    if (!itemBean.getIs_support().equals("0")) {
                        TcToastUtils.show("已经点过了喔");
                        return;
                    }
                    is_support(itemBean.getTo_user_id(), itemBean.getSocial_id());
                    // The like is shown at once, without waiting for the server, and taken back if
                    // the request fails; support_count must parse as an integer, so "4" becomes "5".
                    broadcastingData.get(i).setIs_support("1");
                    broadcastingData.get(i).setSupport_count(Integer.parseInt(broadcastingData.get(i).getSupport_count()) + 1 + "");
                    adapter.notifyItemChanged(i);
                    break;
                case R.id.pinglun_view:
                    // When is_comment is "1", comments on this post are closed and the popup does
                    // not open.
                    if (itemBean.getIs_comment().equals("1")) {
                        TcToastUtils.show("该评论已关闭");
                        return;
                    }
                    // The VIP flag is checked only when the post belongs to someone else and the
                    // user's sex is "1"; a non-VIP user then gets the VIP dialog instead of the
                    // comment popup.
                    if (!itemBean.getTo_user_id().equals(TcUserUtil.getUser().getUser_id()) && TcUserUtil.getUser().getSex().equals("1")) {
                        if (TcUserUtil.getUser().getIs_vip().equals("0")) {
                            getVipDialog.show("会员才可以评论哦", "成为会员，免费评论");
                            return;
                        }
                    }
                    // The callback is replaced on every tap, so a submitted comment goes to the
                    // post tapped most recently.
                    pinglunPopupWindow.setOnPinglun(content -> {
                        add_comment(content, itemBean.getTo_user_id(), itemBean.getSocial_id());
                    });

                    pinglunPopupWindow.showPopupWindow(v.getView());
                    break;
            }
        });
        adapter.setOnDeleteClickListener(new TcOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                if (shnchuDongtaiPopupWinodw == null) {
                    shnchuDongtaiPopupWinodw = new TcShnchuDongtaiPopupWinodw(0, getContext());
                }

                shnchuDongtaiPopupWinodw.setText("删除");
                shnchuDongtaiPopupWinodw.setOnRemove(() -> {
                    // position is used when the removal is confirmed, not when the menu opened, so
                    // it indexes the list as it is at that moment.
                    httpRemove(broadcastingData.get(position).getSocial_id());
                });
                shnchuDongtaiPopupWinodw.showAsDropDown(view, -190, 0);
            }
        });


    }

    private void httpRemove(String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "remove");
        params.put("social_id", social_id);

        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
                // A successful delete reloads from page 1, so the removed post leaves the list and
                // paging restarts.
                http(true);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    private void add_comment(String content, String to_user_id, String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "add_comment");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);
        // The comment text goes through CodeUtils.base64 before it is sent, in the same way as the
        // alipay fields in ZhifubaoDialog.
        params.put("comment", CodeUtils.base64(content));
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(getContext()) {
            @Override
            public void onSucceed(TcBaseBean data) {
                // Reloading from page 1 brings in the post with its new comment.
                http(true);
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    public void hintPopInput() {
        //隐藏软件盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    private void add_partake(String to_user_id, String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "add_partake");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(getContext()) {
            @Override
            public void onSucceed(TcBaseBean data) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }


    private void is_support(String to_user_id, String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "add_support");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);

        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(getContext()) {


            @Override
            public void onSucceed(TcBaseBean data) {

            }

            @Override
            public void onFailure(String msg) {
                // A transport failure arrives on an OkHttp thread, so the list is rolled back on
                // the UI thread.
                activity.runOnUiThread(() -> {
                    for (BroadcastingData o : broadcastingData) {
                        // Only posts still marked as liked are rolled back, so each matching post
                        // loses one from its count; for example, "5" returns to "4".
                        if (o.getSocial_id().equals(social_id) && o.getIs_support().equals("1")) {
                            o.setIs_support("0");
                            o.setSupport_count((Integer.parseInt(o.getSupport_count()) - 1) + "");
                        }
                    }
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }


    private void http(boolean pull) {
        // A pull resets to page 1, while a load-more advances first and lets the callbacks step
        // back if the page fails.
        if (pull) page_index = 1;
        else page_index++;
        Map<String, String> params = new HashMap<>();
        params.put("target", "get_dynamic");
        params.put("page_index", page_index + "");
        params.put("page_size", "10");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("user_sex", TcUserUtil.getUser().getSex());
        params.put("to_user_id", to_user_id);
        params.put("to_social_id", "0");
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<BroadData>(getContext()) {
            @Override
            public void onSucceed(BroadData data) {
                // A null result leaves the list unchanged and takes back a load-more's page.
                if (data == null) {
                    LogUtil.e(TAG, "data is null");
                    if (!pull) page_index--;
                    return;
                }

                // total_page is taken from every response that is not null, so the load-more guard
                // follows the latest count the server sent.
                total_page = data.getPage().getTotal_page();
                if (pull) {
                    page_index = 1;
                    broadcastingData.clear();
                } else {
                    // An empty load-more page undoes the advance; for example, page_index goes
                    // from 4 back to 3, and the next load-more asks for page 4 again.
                    if (data.getList().size() == 0) page_index--;
                }
                broadcastingData.addAll(data.getList());
                // nodata_view shows only when the whole list is empty, not when just one extra
                // page comes back empty.
                if (broadcastingData.size() == 0) v.setVisible(R.id.nodata_view, true);
                else v.setVisible(R.id.nodata_view, false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(msg);
                // A failed load-more steps back so that the same page is requested next time; a
                // failed pull leaves page_index at 1.
                if (!pull) page_index--;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets the host reload the list from page 1 at any time, for example after a new post.
     */
    public void refresh() {
        http(true);
    }

    public void scrollToTop() {
        v.getRecyclerView(R.id.recycler_view).scrollToPosition(0);
    }
}
