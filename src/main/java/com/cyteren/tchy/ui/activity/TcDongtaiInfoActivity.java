/*
 * Lists posts for one user or post, showing programs when the "type" extra is "1" and dynamics
 * otherwise, and handles per-item actions: like, partake, report or delete, comment, and open
 * profile. http() always reloads the whole list from BANNER_URL into broadcastingData, the list
 * the adapter is bound to. It runs on start, on pull-to-refresh, and after a successful remove or
 * comment. Likes are applied to the local item at once without waiting for a reply. ismy decides
 * whether the item menu offers an anonymous report or a delete.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcBroadcastingAdapter2;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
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

public class TcDongtaiInfoActivity extends BaseActivity implements TcOnClickListener {
    private final String TAG = "DongtaiInfoActivity";


    private TcNimingjubaoPopupWinodw nimingjubaoPopupWinodw;
    private TcShnchuDongtaiPopupWinodw shnchuDongtaiPopupWinodw;
    private TcPinglunPopupWindow pinglunPopupWindow;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * The adapter holds this same instance, so it is always refilled in place (clear plus addAll)
     * and never reassigned.
     */
    private ArrayList<BroadcastingData> broadcastingData = new ArrayList<>();
    private TcBroadcastingAdapter2 adapter;
    private TcNimingjubaoPopupWinodw popupWinodw;
    private String to_user_id;
    private String to_social_id;
    private String type;
    /**
     * Read from the "ismy" extra with a default of 0. Zero shows the report popup on jubao_view;
     * any other value shows the delete popup.
     */
    private int ismy = 0;
    private TcGetVipDialog getVipDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv, getIntent().getStringExtra("title"));
        to_user_id = getIntent().getStringExtra("to_user_id");
        to_social_id = getIntent().getStringExtra("to_social_id");
        type = getIntent().getStringExtra("type");
        ismy = getIntent().getIntExtra("ismy", 0);
        swipeRefreshLayout = v.getView(R.id.swipeRefreshLayout);
        pinglunPopupWindow = new TcPinglunPopupWindow(0, this);
        // Closing the comment popup runs hintPopInput, so the keyboard stays hidden once
        // commenting ends.
        pinglunPopupWindow.setOnDismissListener(()-> hintPopInput());
        nimingjubaoPopupWinodw = new TcNimingjubaoPopupWinodw(0, this);
        shnchuDongtaiPopupWinodw = new TcShnchuDongtaiPopupWinodw(0, this);
        adapter = new TcBroadcastingAdapter2(R.layout.item_broadcastinglist, broadcastingData);
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(this)).setAdapter(adapter);
        getVipDialog = new TcGetVipDialog(this);
        popupWinodw = new TcNimingjubaoPopupWinodw(0, this);
        v.setOnClickListener(this, R.id.back_img);
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh is called before http(), so the spinner closes as soon as the user
            // releases, not when the data arrives.
            swipeRefreshLayout.finishRefresh();
            http();
        });
        http();
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item is fetched at click time, and the lambdas below capture it, so the ids they
            // send belong to the row that was tapped.
            BroadcastingData item = broadcastingData.get(position);
            switch (view.getId()) {
                case R.id.dianzan_view:
                    // "0" means not yet liked. The request is sent and the local item is updated
                    // at once; for example, support_count "4" becomes "5" and is_support becomes
                    // "1". The request's callbacks do nothing, so the local change stays until the
                    // next reload shows the server's values.
                    if (item.getIs_support().equals("0")) {
                        is_support(item.getTo_user_id(), item.getSocial_id());
                        broadcastingData.get(position).setIs_support("1");
                        broadcastingData.get(position).setSupport_count((Integer.parseInt(broadcastingData.get(position).getSupport_count()) + 1) + "");
                        adapter.notifyItemChanged(position);
                    } else {
                        TcToastUtils.show("已经点过了喔");
                    }

                    break;
                case R.id.partake_view:
                    add_partake(item.getTo_user_id(), item.getSocial_id());
                    break;
                case R.id.jubao_view:
                    if (ismy == 0) {
                        nimingjubaoPopupWinodw.setTo_user_id(item.getTo_user_id());
                        // The -190 x offset moves the popup to the left of the tapped view.
                        nimingjubaoPopupWinodw.showAsDropDown(view, -190, 0);
                    } else {
                        // A type "1" item is labelled as a program, and anything else as a
                        // dynamic.
                        if (item.getType().equals("1")) {
                            shnchuDongtaiPopupWinodw.setText("删除节目");
                        } else {
                            shnchuDongtaiPopupWinodw.setText("删除动态");
                        }
                        // The remove callback is replaced on every tap, so confirming deletes the
                        // item tapped most recently.
                        shnchuDongtaiPopupWinodw.setOnRemove(() -> {
                            httpRemove(item.getSocial_id());
                        });
                        shnchuDongtaiPopupWinodw.showAsDropDown(view, -190, 0);
                    }
                    break;
                case R.id.pinglun_view:
                    // is_comment "1" means comments on this post are closed.
                    if (item.getIs_comment().equals("1")) {
                        TcToastUtils.show("该评论已关闭");
                        return;
                    }
                    if (item.getIs_comment().equals("1")) {
                        TcToastUtils.show("该评论已关闭");
                        return;
                    }

                    // Someone other than the author whose cached sex is "1" and is_vip is "0" gets
                    // the membership dialog instead of the comment box. The author can always
                    // comment on their own post.
                    if (!item.getTo_user_id().equals(TcUserUtil.getUser().getUser_id())&& TcUserUtil.getUser().getSex().equals("1") && TcUserUtil.getUser().getIs_vip().equals("0")) {
                        getVipDialog.show("会员才可以评论哦", "成为会员，免费评论");
                        return;
                    }
                    // The comment callback is rebound on each tap with this item's ids, so the
                    // shared popup posts to the right post.
                    pinglunPopupWindow.setOnPinglun(comment -> add_comment(comment, item.getTo_user_id(), item.getSocial_id()));
                    pinglunPopupWindow.showPopupWindow(v.getView());
                    break;
                case R.id.head_img:
                    // Viewing another user of the same sex is blocked, with a message chosen by
                    // the viewer's sex. The user's own posts are always allowed.
                    if (item.getSex().equals(TcUserUtil.getUser().getSex()) && !item.getTo_user_id().equals(TcUserUtil.getUser().getUser_id())) {
                        if (TcUserUtil.getUser().getSex().equals("1")) {
                            TcToastUtils.show("男士无法查看其他男士的信息");
                        } else {
                            TcToastUtils.show("女士无法查看其他女士的信息");
                        }
                        return;
                    }
                    // A fresh Intent is built here rather than using mIntent, so only name and
                    // to_user_id are passed on.
                    Intent intent=new Intent(this,TcParkinfoActivity.class);
                    intent.putExtra("name",item.getNickname());
                    intent.putExtra("to_user_id",item.getTo_user_id());
                    startActivity(intent);
                    break;
            }
        });
    }

    /**
     * A successful delete reloads the full list through http(); a failure is silent and leaves the
     * list as it was.
     */
    private void httpRemove(String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "remove");
        params.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean base) {
                http();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Only the comment text goes through CodeUtils.base64. A success reloads the list so the new
     * comment count shows; a failure is silent.
     */
    private void add_comment(String comment, String to_user_id, String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "add_comment");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);
        params.put("comment", CodeUtils.base64(comment));
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean base) {
                http();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Sets the window to SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard is kept hidden whenever
     * this window next takes focus, not only once.
     */
    public void hintPopInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Applied when the comment popup closes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Nothing in the UI changes before or after this request, and both callbacks are empty.
     */
    private void add_partake(String to_user_id, String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "add_partake");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean base) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Posts the add_support target. The callbacks are empty because the caller has already updated
     * the item on screen.
     */
    private void is_support(String to_user_id, String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "add_support");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean base) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Always asks for page_index 1 and page_size 10, and the result replaces the list, so at most
     * the first ten posts are shown.
     */
    private void http() {
        Map<String, String> params = new HashMap<>();
        if (type.equals("1")) {// 1节目，其他为动态
            params.put("target", "get_program");
        } else {
            params.put("target", "get_dynamic");
        }
        params.put("page_index", "1");
        params.put("page_size", "10");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("user_sex", TcUserUtil.getUser().getSex());
        params.put("to_user_id", to_user_id);
        params.put("to_social_id", to_social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<BroadData>(this) {
            @Override
            public void onSucceed(BroadData broadData) {
                // A null body leaves the list as it was, only logging the fact.
                if (broadData == null) {
                    LogUtil.e(TAG, "data is null");
                    return;
                }
                // Clearing and refilling the same list keeps the adapter's reference valid before
                // notifyDataSetChanged.
                broadcastingData.clear();
                broadcastingData.addAll(broadData.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(msg);
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        // back_img is the only view registered with this listener; item taps go through the
        // adapter's child listener in init.
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_dongtaiinfo;
    }
}
