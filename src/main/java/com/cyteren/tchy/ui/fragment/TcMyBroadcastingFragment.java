/*
 * Lists the current user's own posts, of one of two kinds chosen by the constructor's type
 * argument ("1" for one kind, anything else for the other), with paging, pull-to-refresh and
 * per-row actions. http(isClear) loads pages: a refresh resets to page 1 and replaces the list, a
 * load-more advances the page and appends, and the page number is stepped back when a load-more
 * fails or returns nothing. Row actions open the author's profile, delete the post through a
 * popup, like it with an immediate local update that is rolled back on a request failure, or open
 * a comment popup. Every request posts to Constants.BANNER_URL, with a "target" parameter naming
 * the operation. The list is reloaded from page 1 on every onResume.
 */
package com.cyteren.tchy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcBroadcastingAdapter2;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.BroadData;
import com.cyteren.tchy.bean.BroadcastingData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TcDongtaiInfoActivity;
import com.cyteren.tchy.ui.activity.TcFadongtaiActivity;
import com.cyteren.tchy.ui.activity.TcFajieMuActivity;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.ui.popupwindow.TcPinglunPopupWindow;
import com.cyteren.tchy.ui.popupwindow.TcShnchuDongtaiPopupWinodw;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcMyBroadcastingFragment extends BaseFragment implements TcOnClickListener {

    private final String                     TAG = "TcMyBroadcastingFragment";
    /**
     * Backs the adapter; it is mutated in place and then notified, never replaced.
     */
    private       ArrayList<BroadcastingData> broadcastingList  = new ArrayList<>();
    private       TcBroadcastingAdapter2      broadcastingAdapter;
    private TcPinglunPopupWindow pinglunPopupWindow;
    private       TcShnchuDongtaiPopupWinodw     shnchuDongtaiPopupWinodw;
    private       SmartRefreshLayout              swipeRefreshLayout;
    /**
     * "1" selects the first kind of post (get_dynamic and its texts); any other value selects
     * get_program; the no-argument constructor keeps "1".
     */
    private       String                      type            = "1";
    /**
     * The 1-based page last requested; http moves it before the request and undoes a load-more
     * step on failure or an empty result.
     */
    private       int                         page_index      = 1;
    /**
     * Starts at Integer.MAX_VALUE so load-more is allowed before the first response sets the real
     * page count.
     */
    private       int                         total_page      = Integer.MAX_VALUE;

    public TcMyBroadcastingFragment() {

    }

    public TcMyBroadcastingFragment(String type) {
        this.type = type;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_mybroadcasting;
    }

    @Override
    protected void init() {
        swipeRefreshLayout = v.getView(R.id.swipeRefreshLayout);
        // The empty-view text and the publish button label depend on type.
        if (type.equals("1")) {
            v.setText(R.id.dongtai_tv, "你居然不发动态");
            v.setText(R.id.tv_login, "发布动态");
        } else {
            v.setText(R.id.dongtai_tv, "你居然不发节目");
            v.setText(R.id.tv_login, "发布节目");
        }

        pinglunPopupWindow = new TcPinglunPopupWindow(0, getContext());
        // Closing the comment popup sets the window's soft input mode to always hidden.
        pinglunPopupWindow.setOnDismissListener(() -> {
            hintPopInput();
        });

        broadcastingAdapter = new TcBroadcastingAdapter2(R.layout.item_broadcastinglist, broadcastingList);

        shnchuDongtaiPopupWinodw = new TcShnchuDongtaiPopupWinodw(0, getContext());
        // The layout manager reports that it cannot scroll vertically, so the RecyclerView never
        // scrolls on its own.
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }).setAdapter(broadcastingAdapter);

        broadcastingAdapter.setOnItemClickListener((adapter, view, position) -> {

            BroadcastingData broadcastingData = broadcastingList.get(position);

            Intent intent = new Intent(getContext(), TcDongtaiInfoActivity.class);
            // The detail title is chosen from the row's own type field, not from this fragment's
            // type.
            if (broadcastingData.getType().equals("1")) {
                intent.putExtra("title", "节目详情");
            } else {
                intent.putExtra("title", "动态详情");
            }
            intent.putExtra("to_user_id", broadcastingData.getTo_user_id());
            intent.putExtra("to_social_id", broadcastingData.getSocial_id());
            intent.putExtra("type", broadcastingData.getType());
            // ismy is always 1 from this list.
            intent.putExtra("ismy", 1);
            startActivity(intent);

        });

        broadcastingAdapter.isClick = true;
        //点击事件
        broadcastingAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BroadcastingData broadcastingData = broadcastingList.get(position);
            switch (view.getId()) {
                case R.id.head_img:
                    // Blocks opening a profile when the author has the same sex as the current
                    // user but is someone else. For example, user sex "1" and a row by another
                    // user with sex "1" shows a toast and returns. The user's own rows pass
                    // because the ids match.
                    if (broadcastingData.getSex().equals(TcUserUtil.getUser().getSex())&&!broadcastingData.getTo_user_id().equals(TcUserUtil.getUser().getUser_id())) {
                        if (TcUserUtil.getUser().getSex().equals("1")) {
                            TcToastUtils.show("男士无法查看其他男士的信息");
                        } else {
                            TcToastUtils.show("女士无法查看其他女士的信息");
                        }

                        return;
                    }


                    Intent intent = new Intent(getContext(), TcParkinfoActivity.class);
                    intent.putExtra("name", broadcastingData.getNickname());
                    intent.putExtra("to_user_id", broadcastingData.getTo_user_id());
                    startActivity(intent);
                    break;
                case R.id.jubao_view:

                    // The popup's label depends on the row's type.
                    if (broadcastingData.getType().equals("1")) {
                        shnchuDongtaiPopupWinodw.setText("删除节目");
                    } else {
                        shnchuDongtaiPopupWinodw.setText("删除动态");
                    }

                    // The remove callback is replaced on each tap, so it captures this row's
                    // social_id.
                    shnchuDongtaiPopupWinodw.setOnRemove(() -> {
                        httpRemove(broadcastingData.getSocial_id());
                    });
                    shnchuDongtaiPopupWinodw.showAsDropDown(view, -190, 0);
                    break;
                case R.id.dianzan_view:
                    // Any is_support value other than "0" counts as already liked.
                    if (!broadcastingData.getIs_support().equals("0")) {
                        TcToastUtils.show("已经点过了喔");
                        return;
                    }

                    // The like is optimistic: the request goes out, then the row is marked liked
                    // and its count raised at once, for example from "4" to "5". is_support's
                    // failure handler undoes this.
                    is_support(broadcastingData.getTo_user_id(), broadcastingData.getSocial_id());
                    broadcastingList.get(position).setIs_support("1");
                    broadcastingList.get(position).setSupport_count( Integer.parseInt(broadcastingList.get(position).getSupport_count()) + 1 + "");
                    broadcastingAdapter.notifyItemChanged(position);
                    break;
                case R.id.pinglun_view:
                    // An is_comment value of "1" blocks commenting with a toast.
                    if (broadcastingData.getIs_comment().equals("1")) {
                        TcToastUtils.show("该评论已关闭");
                        return;
                    }

                    // The comment callback is replaced on each tap, so the posted comment goes to
                    // this row's author and post.
                    pinglunPopupWindow.setOnPinglun(content -> {
                        add_comment(content, broadcastingData.getTo_user_id(), broadcastingData.getSocial_id());
                    });

                    pinglunPopupWindow.showPopupWindow(mView);
                    break;
                default:
            }
        });

        //初始化下拉刷新
        swipeRefreshLayout.setOnRefreshListener(layout -> {
            // The indicator is closed at once, without waiting for the reload to finish.
            swipeRefreshLayout.finishRefresh();
            http(true);
        });

        swipeRefreshLayout.setOnLoadMoreListener(layout -> {
            swipeRefreshLayout.finishLoadMore();
            // For example, with page_index 3 and total_page 3 a toast is shown and no request is
            // made.
            if (page_index >= total_page) {
                TcToastUtils.show("没有更多数据啦");
            } else {
                http(false);
            }
        });

        v.setOnClickListener(this, R.id.tv_login);
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.tv_login:

                // type "1" opens TcFadongtaiActivity; any other type opens TcFajieMuActivity.
                if (type.equals("1")) {
                    skipActivity(TcFadongtaiActivity.class);
                } else {
                    Activity mContext = (Activity) this.mContext;
                    getContext().startActivity(new Intent(getContext(), TcFajieMuActivity.class));
                }
                break;
        }

    }

    /**
     * 删除动态
     */
    private void httpRemove(String social_id) {

        Map<String, String> params = new HashMap<>();
        // The target "remove" selects deletion at the shared endpoint; on success the list is
        // reloaded from page 1.
        params.put("target", "remove");
        params.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
                http(true);
            }

            @Override
            public void onFailure(String msg) {
            }
        });

    }

    /**
     * Posts an add_partake request for the current user on the given post; both callbacks ignore
     * the result.
     */
    private void add_partake(String to_user_id, String social_id) {

        Map<String, String> params = new HashMap<>();
        params.put("target", "add_partake");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });

    }

    private void add_comment(String comment, String to_user_id, String social_id) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "add_comment");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);
        // The comment text is Base64-encoded through CodeUtils before it is sent.
        params.put("comment", CodeUtils.base64(comment));
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
                // After a successful comment the list is reloaded from page 1.
                http(true);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }


    public void hintPopInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means changes made in the publish or detail screens show up on
        // return.
        http(true);
    }

    private void http(boolean isClear) {

        // The page number moves before the request: a refresh sets it to 1, and a load-more from
        // page 2 requests page 3.
        if (isClear) {
            page_index = 1;
        } else {
            page_index++;
        }

        Map<String, String> params = new HashMap<>();
        if (type.equals("1")) {
            params.put("target", "get_dynamic");
        } else {
            params.put("target", "get_program");
        }
        // Pages are always requested 10 rows at a time.
        params.put("page_index", page_index + "");
        params.put("page_size", "10");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("user_sex", TcUserUtil.getUser().getSex());

        // to_user_id is the current user's own id, the same value as user_id.
        params.put("to_user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_social_id", "0");
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<BroadData>(activity) {
            @Override
            public void onSucceed(BroadData data) {

                // A null body changes no rows; a load-more step is undone so the same page is
                // requested next time.
                if (data == null) {
                    LogUtil.e(TAG, "data is null");
                    if (!isClear)
                        page_index -= 1;
                    return;
                }

                // total_page is taken from every non-null response and bounds later load-more
                // calls.
                total_page = data.getPage().getTotal_page();

                if (isClear) {
                    page_index = 1;
                    broadcastingList.clear();
                } else {
                    // An empty load-more page steps back, so requesting page 4 and getting nothing
                    // leaves page_index at 3.
                    if (data.getList().size() == 0) {
                        page_index -= 1;
                    }
                }

                // After a refresh cleared the list this replaces its rows; after a load-more it
                // appends to them.
                broadcastingList.addAll(data.getList());
                broadcastingAdapter.notifyDataSetChanged();
                // The empty view is shown only when no rows remain after the merge.
                v.setVisible(R.id.nodata_view, broadcastingList.size() == 0);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
                // A failed refresh leaves the page at 1; a failed load-more steps back one page.
                if (!isClear)
                    page_index -= 1;
            }
        });
    }

    /**
     * 点赞
     */
    private void is_support(String to_user_id, String social_id) {

        Map<String, String> params = new HashMap<>();
        params.put("target", "add_support");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        params.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, params, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure arrives on an OkHttp thread, so the list is rolled back on
                // the UI thread.
                activity.runOnUiThread(() -> {
                    // Each row with this social_id that is still marked liked goes back to "0" and
                    // loses one from its count, for example "5" becomes "4"; rows already at "0"
                    // are left alone.
                    for (BroadcastingData o : broadcastingList) {
                        if (o.getSocial_id().equals(social_id) && o.getIs_support().equals("1")) {
                            o.setIs_support("0");
                            o.setSupport_count((Integer.parseInt(o.getSupport_count()) - 1) + "");
                        }
                    }
                    broadcastingAdapter.notifyDataSetChanged();
                });
            }
        });

    }
}
