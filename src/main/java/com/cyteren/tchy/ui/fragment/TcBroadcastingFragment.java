/*
 * Shows a paged feed of posts under an image banner, with two switchable list modes, time, city
 * and sex filters, and per-item actions: report, like, sign up, comment and open a profile. init
 * wires the views, popups and listeners, then requests the banner and the first page. Every list
 * reload goes through httpList, which posts to Constants.BANNER_URL with a "target" naming the
 * server action plus the shared filter fields time, sex, location_city and the checkTj mode. The
 * refresh and load-more listeners share page_index and total_page with httpList's callbacks. The
 * like, comment and sign-up helpers post to the same URL; a comment reload shows the new data.
 */
package com.cyteren.tchy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcBroadcastingAdapter2;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.BannerData;
import com.cyteren.tchy.bean.BroadData;
import com.cyteren.tchy.bean.BroadcastingData;
import com.cyteren.tchy.bean.CategoryData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcFaJieMuActivity22;
import com.cyteren.tchy.ui.activity.TcFadongtaiActivity;
import com.cyteren.tchy.ui.activity.TcMyBroadcastingActivity;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.ui.activity.WebViewActivity;
import com.cyteren.tchy.ui.dialog.TcDtFilterDialog;
import com.cyteren.tchy.ui.dialog.TcGetVipDialog;
import com.cyteren.tchy.ui.popupwindow.TcIssueTimePopupWindow;
import com.cyteren.tchy.ui.popupwindow.TcNimingjubaoPopupWinodw;
import com.cyteren.tchy.ui.popupwindow.TcPinglunPopupWindow;
import com.cyteren.tchy.utils.AppBarLayoutStateChangeListener;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.CornerTransform;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TcOnClickListener so the single listener that init registers for the filter, send,
 * tab and my-posts views is dispatched by id in OnClickListener.
 */
public class TcBroadcastingFragment extends BaseFragment implements TcOnClickListener {
    private final String TAG = "BroadcastingFragment";
    private AppBarLayout appbar;
    private SmartRefreshLayout swipeRefreshLayout;

    /**
     * Backing list for the feed adapter; it is handed to the adapter in init and afterwards only
     * changed in place (clear, addAll, setters), followed by a notify call.
     */
    private ArrayList<BroadcastingData> broadcastingList = new ArrayList<>();
    private Banner banner;
    private TcBroadcastingAdapter2 broadcastingAdapter;
    private ArrayList<CategoryData.Category> broadcastingData = new ArrayList<>();

    private TextView tv_tj, tv_xd;
    /**
     * True selects the "list_new" target in httpList and false selects "beckoning_list"; only the
     * tv_tj and tv_xd taps flip it.
     */
    private boolean checkTj = true;
    private TcIssueTimePopupWindow issueTimePopupWindow;
    private TcDtFilterDialog filterDialog;
    //评论框
    private TcPinglunPopupWindow pinglunPopupWindow;
    private Handler handler = new Handler();

    public TcBroadcastingFragment() {
    }

    private TcGetVipDialog getVipDialog;

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_broadcast;
    }

    @Override
    protected void init() {
        getVipDialog = new TcGetVipDialog(getContext());
        swipeRefreshLayout = v.getView(R.id.swipeRefreshLayout);
        // The cast means this fragment can only be hosted by TcMainActivity; any other host throws
        // ClassCastException here. The field is later passed to every TcResponseHandler and used
        // for dimming.
        activity = (TcMainActivity) getActivity();
        issueTimePopupWindow = new TcIssueTimePopupWindow(0, getContext());
        pinglunPopupWindow = new TcPinglunPopupWindow(0, getContext());
        // Closing the comment popup calls hintPopInput, which switches the window's soft input
        // mode to always hidden.
        pinglunPopupWindow.setOnDismissListener(() -> {
            hintPopInput();
        });
        nimingjubaoPopupWinodw = new TcNimingjubaoPopupWinodw(0, getContext());
        tv_tj = v.getTextView(R.id.tv_tj);
        tv_xd = v.getTextView(R.id.tv_xd);
        // A picked time shows its label in time_tv, stores the value sent as "time", and reloads
        // from page 1.
        issueTimePopupWindow.setOnTimeListener((data, time) -> {
            v.setText(R.id.time_tv, data);
            this.time = time;
            httpList(true);
        });
        // On dismiss the time label and arrow return to black, the dimming on both the activity
        // and the list is cleared, and hide_view is shown.
        issueTimePopupWindow.setOnDismissListener(() -> {
            v.setTextColor(R.id.time_tv, ContextCompat.getColor(getContext(), R.color.black));
            v.setImageResource(R.id.time_img, R.mipmap.ic_dropdown_arrow_small_black);
            activity.showAnView(false);
            showAnView(false);
            v.setVisible(R.id.hide_view, true);
        });
        // All six ids share one listener; OnClickListener tells them apart by view id.
        v.setOnClickListener(this, R.id.filter_view, R.id.iv_send_dt, R.id.tv_tj, R.id.tv_xd, R.id.tv_send_jm, R.id.tv_my_dt);
        // Each tap goes through titleViewDoubleClick, which scrolls the list to the top only on a
        // second tap within 350 ms.
        v.getView(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleViewDoubleClick();
            }
        });

        broadcastingAdapter = new TcBroadcastingAdapter2(R.layout.item_broadcastinglist, broadcastingList);
        appbar = v.getView(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayoutStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // With an empty feed the app bar state is ignored, so hide_view keeps whatever
                // visibility it had.
                if (broadcastingList.size() > 0) {
                    switch (state) {
                        case EXPANDED:
                            //展开状态
                            v.setVisible(R.id.hide_view, false);
                            break;
                        case COLLAPSED:
                            // Collapsing shows hide_view only while the list is still moving;
                            // collapsing while idle leaves it unchanged.
                            if (v.getRecyclerView(R.id.recycler_view2).getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                                v.setVisible(R.id.hide_view, true);
                            }
                            break;
                        case INTERMEDIATE:
                            //中间状态
                            v.setVisible(R.id.hide_view, false);
                            break;
                    }
                }


            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        v.setRecyclerViewLayoutManager(R.id.recycler_view2, manager).setAdapter(broadcastingAdapter);
        // Lets the pool keep up to 20 recycled views of view type 0, instead of RecyclerView's
        // default of 5.
        v.getRecyclerView(R.id.recycler_view2).getRecycledViewPool().setMaxRecycledViews(0, 20);
        broadcastingAdapter.notifyDataSetChanged();
        broadcastingAdapter.isClick = true;
        broadcastingAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes broadcastingList directly, so the list and the adapter must stay in
            // step for the right post to be acted on.
            BroadcastingData o = broadcastingList.get(position);
            switch (view.getId()) {
                case R.id.jubao_view:  //举报
                    nimingjubaoPopupWinodw.setTo_user_id(o.getTo_user_id());
                    nimingjubaoPopupWinodw.showAsDropDown(view, -190, 0);
                    break;
                case R.id.dianzan_view: //点赞
                    // Only is_support "0" counts as not liked; any other value stops a second like
                    // before a request is sent.
                    if (!o.getIs_support().equals("0")) {
                        TcToastUtils.show("已经点过了喔");
                        return;
                    }
                    // The like is applied to the list right away without waiting for the server;
                    // is_support takes it back if the request fails.
                    is_support(o.getTo_user_id(), o.getSocial_id());
                    broadcastingList.get(position).setIs_support("1");
                    // Worked example: a support_count of "12" becomes "13". A count that is not
                    // integer text throws NumberFormatException here.
                    broadcastingList.get(position).setSupport_count((Integer.parseInt(broadcastingList.get(position).getSupport_count()) + 1) + "");
                    broadcastingAdapter.notifyItemChanged(position);
                    break;
                case R.id.partake_view: //报名
                    add_partake(o.getTo_user_id(), o.getSocial_id());
                    break;
                case R.id.pinglun_view:
                    // is_comment "1" means comments are closed on this post.
                    if (o.getIs_comment().equals("1")) {
                        TcToastUtils.show("该评论已关闭");
                        return;
                    }

                    // The VIP check applies only to someone else's post when the user's sex is "1"
                    // (the value the profile check treats as male) and is_vip is "0"; own posts
                    // skip it.
                    if (!o.getTo_user_id().equals(TcUserUtil.getUser().getUser_id())) {
                        if (TcUserUtil.getUser().getSex().equals("1")) {
                            if (TcUserUtil.getUser().getIs_vip().equals("0")) {
                                getVipDialog.show("会员才可以评论哦", "成为会员，免费评论");
                                return;
                            }
                        }
                    }

                    // The popup is shared, so its callback is replaced on every open to send the
                    // text to the post that was tapped.
                    pinglunPopupWindow.setOnPinglun(data -> add_comment(data, o.getTo_user_id(), o.getSocial_id()));
                    pinglunPopupWindow.showPopupWindow(mView);
                    break;
                case R.id.head_img:
                    //同性之间不能查看资料（自己除外）
                    if (o.getSex().equals(TcUserUtil.getUser().getSex()) && !o.getTo_user_id().equals(TcUserUtil.getUser().getUser_id())) {
                        if (TcUserUtil.getUser().getSex().equals("1")) {
                            TcToastUtils.show("男士无法查看其他男士的信息");
                        } else {
                            TcToastUtils.show("女士无法查看其他女士的信息");
                        }
                        return;
                    }

                    Intent intent = new Intent(getContext(), TcParkinfoActivity.class);
                    intent.putExtra("name", o.getNickname());
                    intent.putExtra("to_user_id", o.getTo_user_id());
                    startActivity(intent);
                    break;
            }
        });


        banner = v.getView(R.id.bannaer);
        banner.setOnBannerListener(position -> {
            // Indexes the banner field list, which httpBanner fills. Type "1" passes the url as a
            // link; any other type decodes it with CodeUtils.decodeToString and passes it as
            // htmltext.
            BannerData.BannerDataImg bannerDataImg = list.get(position);
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", bannerDataImg.getTitle());
            if (bannerDataImg.getType().equals("1")) {
                intent.putExtra("url", bannerDataImg.getUrl());
            } else {
                intent.putExtra("htmltext", CodeUtils.decodeToString(bannerDataImg.getUrl()));
            }
            startActivity(intent);
        });
        banner.setIndicatorGravity(7);
        banner.setDelayTime(8000);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public ImageView createImageView(Context context) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            }

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // path is each element given to setImages, so it is always a BannerDataImg and the
                // cast matches what httpBanner() passes.
                BannerData.BannerDataImg bannerDataImg = (BannerData.BannerDataImg) path;
                RequestOptions options = RequestOptions.bitmapTransform(
                        new CornerTransform(context, 10));
                Glide.with(context).load(bannerDataImg.getBanner_img()).apply(options).into(imageView);
            }
        });
        // Must be created before httpBanner runs, because its success callback clears and refills
        // this list.
        list = new ArrayList<>();
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The spinner is stopped at once rather than when the response arrives; the reload
            // then restarts from page 1.
            swipeRefreshLayout.finishRefresh();
            httpList(true);
        });
        //加载
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            swipeRefreshLayout.finishLoadMore();
            // total_page starts at Integer.MAX_VALUE, so load-more always requests until a
            // response sets it. With total_page 3 and page_index 3, only the toast is shown.
            if (page_index >= total_page) {
                TcToastUtils.show("没有更多数据啦");
            } else {
                httpList(false);
            }
        });

        // Posted to the view's queue, so the list's foreground dimming is cleared after the
        // current work has run.
        v.getView().post(() -> {
            showAnView(false);
        });
        // The banner and first-page requests are independent and run side by side; neither
        // callback touches the other's data.
        httpBanner();
        httpList(true);
    }


    /**
     * Banner entries; refilled by each successful httpBanner and indexed by the banner click
     * position.
     */
    private List<BannerData.BannerDataImg> list;

    /**
     * Cuts the url just before the character preceding the first "png" and appends "_new.png".
     * Example: "a/b.png" has "png" at 4, so it becomes "a/b" + "_new.png" = "a/b_new.png". With no
     * "png", or "png" at index 0, substring gets a negative end and throws; the catch then returns
     * the input unchanged.
     */
    private String getNewUrl(String str) {
        String s;
        try {
            s = str.substring(0, str.indexOf("png") - 1) + "_new.png";
        } catch (Exception e) {
            s = str;
        }
        return s;
    }


    /**
     * Times of the previous and current taps on top_view, used by titleViewDoubleClick.
     */
    private long lastClickTime = 0;
    private long newClickTime = 0;


    /**
     * Only changes the window's soft input mode; it does not close an input method that is already
     * open.
     */
    public void hintPopInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is set outside this class. Clearing it after the reload limits the reload to
        // the first resume after it is set.
        if (CodeUtils.broadcastRefresh) {
            httpList(true);
            CodeUtils.broadcastRefresh = false;
        }
    }

    /**
     * The comment text is sent base64-encoded via CodeUtils.base64. Success reloads from page 1 to
     * show the new comment; failure is only logged.
     */
    private void add_comment(String comment, String to_user_id, String social_id) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "add_comment");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        map.put("social_id", social_id);
        map.put("comment", CodeUtils.base64(comment));
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, map, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
                httpList(true);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
            }
        });
    }

    /**
     * Sign-up gives no visible change on success; failure is only logged.
     */
    private void add_partake(String to_user_id, String social_id) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "add_partake");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        map.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, map, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {

            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
            }
        });
    }

    /**
     * Sends the like with target "add_support". On failure the rollback matches posts by social_id
     * and only undoes those still marked "1", so a count of "13" goes back to "12".
     */
    private void is_support(String to_user_id, String social_id) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "add_support");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        map.put("social_id", social_id);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, map, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {

            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
                // A transport failure arrives on an OkHttp thread, so the list is rolled back on
                // the UI thread.
                activity.runOnUiThread(() -> {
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


    /**
     * Alpha 127 dims the list's foreground to about half of 255; 0 clears it. The recycler view
     * needs a foreground drawable for this to work.
     */
    public void showAnView(boolean isShow) {
        if (isShow) {
            v.getView(R.id.recycler_view2).getForeground().setAlpha(127);
        } else {
            v.getView(R.id.recycler_view2).getForeground().setAlpha(0);
        }
    }

    private void httpBanner() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "banner");
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, map, new TcResponseHandler<BannerData>(activity) {
            @Override
            public void onSucceed(BannerData data) {
                // A null body leaves the banner as it was. Each image url is rewritten by
                // getNewUrl before the list is given to the banner.
                if (data != null) {
                    list.clear();
                    list.addAll(data.getList());
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBanner_img(getNewUrl(list.get(i).getBanner_img()));
                    }
                    // The banner is started only when there is at least one image. With zero it is
                    // never given images.
                    if (list.size() > 0) {
                        banner.setImages(list);
                        banner.start();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
            }
        });
    }

    /**
     * page_index is 1-based. total_page stays Integer.MAX_VALUE until the first list response, and
     * the "0" strings are the default filter values sent to the server.
     */
    private int page_index = 1;
    private int total_page = Integer.MAX_VALUE;
    private String time = "0";
    private String sex = "0";
    private String location_city = "0";

    /**
     * 加载动态列表数据
     */
    private void httpList(final boolean isPull) {
        // page_index moves before the request is sent. A failure, a null body, or an empty
        // load-more page moves it back; for example, a load-more from page 2 asks for page 3 and
        // returns to 2 if that fails.
        if (isPull) {
            page_index = 1;
        } else {
            page_index++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target", checkTj ? "list_new" : "beckoning_list");
        map.put("page_index", page_index + "");
        // Ten posts per page.
        map.put("page_size", "10");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("user_sex", TcUserUtil.getUser().getSex());
        map.put("time", time);
        map.put("sex", sex);
        map.put("location_city", location_city);
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, map, new TcResponseHandler<BroadData>(activity) {

            @Override
            public void onSucceed(BroadData data) {
                if (data == null) {
                    LogUtil.e(TAG, "data is null");
                    if (!isPull) {
                        page_index--;
                    }
                    return;
                }
                // Every successful response refreshes total_page, which the load-more listener
                // compares against page_index.
                total_page = data.getPage().getTotal_page();
                // A pull replaces the whole list. A load-more appends, and an empty page undoes
                // the page increment so the same page is asked for again next time.
                if (isPull) {
                    page_index = 1;
                    broadcastingList.clear();
                } else {
                    if (data.getList().size() == 0) {
                        page_index--;
                    }
                }
                broadcastingList.addAll(data.getList());
                broadcastingAdapter.notifyDataSetChanged();
                // The no-data view shows only when the merged list is empty.
                v.setVisible(R.id.nodata_view, broadcastingList.size() == 0 ? true : false);

            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
                if (!isPull) {
                    page_index--;
                }
            }
        });
    }

    private TcMainActivity activity;
    private TcNimingjubaoPopupWinodw nimingjubaoPopupWinodw;

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.filter_view:
                // The dialog is built once on first use. Its callback reloads only when the city
                // or sex actually changed; TextUtils.equals also treats two nulls as equal.
                if (filterDialog == null) {
                    filterDialog = new TcDtFilterDialog(getContext());
                    filterDialog.setOnOkListener(new TcDtFilterDialog.OnOkListener() {
                        @Override
                        public void onOk(String location_city, String sex) {
                            if (!TextUtils.equals(TcBroadcastingFragment.this.location_city, location_city)
                                    || !TextUtils.equals(TcBroadcastingFragment.this.sex, sex)) {
                                TcBroadcastingFragment.this.location_city = location_city;
                                TcBroadcastingFragment.this.sex = sex;
                                httpList(true);
                            }
                        }
                    });
                }
                filterDialog.show();
                break;
            case R.id.iv_send_dt:
                skipActivity(TcFadongtaiActivity.class);
                break;
            case R.id.tv_send_jm:
                skipActivity(TcFaJieMuActivity22.class);
                break;
            case R.id.tv_my_dt:
                skipActivity(TcMyBroadcastingActivity.class);
                break;
            case R.id.tv_tj:
                // Tapping the tab that is already selected does nothing. Otherwise checkTj flips
                // before autoRefresh, so the refresh listener's httpList(true) uses the new
                // target.
                if (checkTj) {
                    return;
                }
                checkTj = true;
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.autoRefresh();
                // The selected tab is drawn at 18sp, bold and black, and the other at 16sp, normal
                // and grey.
                tv_tj.setTextSize(18f);
                tv_tj.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                tv_tj.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_xd.setTextSize(16f);
                tv_xd.setTextColor(ContextCompat.getColor(mContext, R.color.c_666666));
                tv_xd.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case R.id.tv_xd:
                if (!checkTj) {
                    return;
                }
                checkTj = false;
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.autoRefresh();

                tv_xd.setTextSize(18f);
                tv_xd.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                tv_xd.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_tj.setTextSize(16f);
                tv_tj.setTextColor(ContextCompat.getColor(mContext, R.color.c_666666));
                tv_tj.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
        }
    }

    /**
     * The guard skips taps that come before init has set up the views. Because lastClickTime is
     * updated on every tap, taps at 1000 ms and 1300 ms (300 < 350) scroll to the top, while taps
     * at 1000 ms and 1400 ms do not.
     */
    private void titleViewDoubleClick() {
        if (swipeRefreshLayout == null) return;
        newClickTime = System.currentTimeMillis();
        if (newClickTime - lastClickTime < 350) {
            try {
                v.getRecyclerView(R.id.recycler_view2).scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lastClickTime = newClickTime;
    }

}
