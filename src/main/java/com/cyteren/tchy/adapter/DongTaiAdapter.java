/*
 * Fills a feed row for each BroadcastingData post with a date badge, the text, a nested grid of
 * images, a nested list of comments, the like and comment states, and the city. Each row's nested
 * adapters come from two SparseArray caches keyed by adapter position, so one position reuses the
 * same image and comment adapters across binds and only their data is replaced. Clicks on the
 * comment, like and head views are registered for the host's child-click handling. Image taps open
 * TcOppositeImgActivity, and the delete icon, shown only when isSelf is true, reports to the
 * listener set through setOnDeleteClickListener.
 */
package com.cyteren.tchy.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.listener.TcOnItemClickListener;
import com.cyteren.tchy.base.utils.TcAppUtils;
import com.cyteren.tchy.bean.BroadcastingData;
import com.cyteren.tchy.ui.activity.TcOppositeImgActivity;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds one post per row; rows with an empty nickname are left unbound and hidden, so a recycled
 * view shows nothing of the previous row.
 */
public class DongTaiAdapter extends BaseQuickAdapter<BroadcastingData, BaseViewHolder> {
    public boolean isClick = false;
    /**
     * Receives delete-icon clicks; while it is null, taps on the delete icon do nothing.
     */
    private TcOnItemClickListener mDeleteClickListener;
    /**
     * Image adapters per adapter position, created on first request; the shown code never removes
     * entries, so they last as long as this adapter.
     */
    private SparseArray<TcItemInfoAdapter2> itemInfoAdapterCaches = new SparseArray<>();
    private SparseArray<TcPinglunAdapter> pinglunAdapterCaches = new SparseArray<>();
    /**
     * Fixed at construction; when true, every bound row shows the delete icon.
     */
    private boolean isSelf;

    /**
     * Returns the image adapter stored for the position, creating an empty TcItemInfoAdapter2 and
     * storing it on the first call, so repeated binds of one position share one instance.
     */
    public TcItemInfoAdapter2 getItemInfoAdapterCache(int position) {
        TcItemInfoAdapter2 itemInfoAdapterCache = itemInfoAdapterCaches.get(position);
        if (itemInfoAdapterCache == null) {
            itemInfoAdapterCache = new TcItemInfoAdapter2(new ArrayList<>());
            itemInfoAdapterCaches.put(position, itemInfoAdapterCache);
        }
        return itemInfoAdapterCache;
    }

    /**
     * Same lazy create-and-store rule as getItemInfoAdapterCache, applied to the comment adapter
     * of a position.
     */
    public TcPinglunAdapter getPinglunAdapterCache(int position) {
        TcPinglunAdapter pinglunAdapterCache = pinglunAdapterCaches.get(position);
        if (pinglunAdapterCache == null) {
            pinglunAdapterCache = new TcPinglunAdapter(0, new ArrayList<>());
            pinglunAdapterCaches.put(position, pinglunAdapterCache);
        }
        return pinglunAdapterCache;
    }

    public DongTaiAdapter(int layoutResId, ArrayList<BroadcastingData> datas, boolean isSelf) {
        super(layoutResId, datas);
        this.isSelf = isSelf;
    }

    @Override
    protected void convert(BaseViewHolder helper, BroadcastingData data) {
        // A post without a nickname is treated as not loaded: nothing is bound for it and its row
        // is hidden.
        helper.itemView.setVisibility(TextUtils.isEmpty(data.getNickname()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(data.getNickname())) {
            return;
        }
        // These ids are delivered through BaseQuickAdapter's item-child click listener, which the
        // host sets.
        helper.addOnClickListener(R.id.pinglun_view);
        helper.addOnClickListener(R.id.dianzan_view);
        helper.addOnClickListener(R.id.head_img);
        try {
            // getDetailTime gives either "今天" or a dash-separated string. A timestamp that is not
            // a long, or a result with fewer than three dash parts, throws and is caught below,
            // leaving tv_r and tv_y as they were last bound.
            String detailTime =
                    DateTimeUtil.getDetailTime(Long.parseLong(data.getTime_stamp()));
            if (TextUtils.equals(detailTime, "今天")) {
                helper.setText(R.id.tv_r, "今天");
                ((TextView) helper.getView(R.id.tv_r)).setTextSize(TcAppUtils.dp2sp(mContext, 22));
                helper.setVisible(R.id.tv_y, false);
            } else {
                // For a three-part value a-b-c, tv_r shows c at size 25 and tv_y shows b月.
                String[] split = detailTime.split("-");

                helper.setVisible(R.id.tv_y, true);
                ((TextView) helper.getView(R.id.tv_r)).setTextSize(TcAppUtils.dp2sp(mContext, 25));
                helper.setText(R.id.tv_r, split[2]);
                helper.setText(R.id.tv_y, split[1] + "月");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_dt_content, data.getMsg());
        if (isSelf) {
            helper.setVisible(R.id.iv_delete, true);
            // Each bind replaces the previous listener. The position is read at click time, so it
            // matches the row's current place after inserts or removals.
            helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteClickListener != null) {
                        mDeleteClickListener.OnItemClickListener(v, helper.getAdapterPosition());
                    }
                }
            });
        } else {
            helper.setVisible(R.id.iv_delete, false);
        }
        // Raw list of the post's images; when it is null, spanCount below stays at 3.
        List imgs = data.getImg_list();
//新图片
        TcItemInfoAdapter2 itmeInfoAdapterCache = getItemInfoAdapterCache(helper.getAdapterPosition());
        itmeInfoAdapterCache.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(helper.itemView.getContext(), TcOppositeImgActivity.class);
                // The whole list and the tapped index are passed so the viewer opens at that
                // image; the cast needs the list object to be Serializable.
                intent.putExtra("imgs", (Serializable) imgs);
                intent.putExtra("position", position);
                intent.putExtra("flag", "BroadcastingAdapter2");
                helper.itemView.getContext().startActivity(intent);
            }
        });
        RecyclerView recyclerview2 = helper.getView(R.id.recycler_view2);
        recyclerview2.setHasFixedSize(true);
        // The listener of an earlier bind is dropped, so a recycled view keeps one. Glide loading
        // is paused while dragging or settling and resumed when idle.
        recyclerview2.clearOnScrollListeners();
        recyclerview2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    //当RecyclerView停止滚动的时候
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (helper.itemView.getContext() != null)
                                Glide.with(helper.itemView.getContext()).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //当拖动RecyclerView的时候(主动拖动)
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            if (helper.itemView.getContext() != null)
                                Glide.with(helper.itemView.getContext()).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //当RecyclerView在RecyclerView滑动后，手指离开屏幕，还在滚动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            if (helper.itemView.getContext() != null)
                                Glide.with(helper.itemView.getContext()).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        ((SimpleItemAnimator) recyclerview2.getItemAnimator()).setSupportsChangeAnimations(false);
        // Three columns by default; a single image gets one full-width column. For example, 1
        // image gives 1 span, and 4 images give 3 spans over two rows.
        int spanCount = 3;
        if (imgs != null ? imgs.size() == 1 : false)
            spanCount = 1;
        // A new grid manager is made on every bind. Vertical scrolling is disabled so the grid
        // leaves scrolling to the outer list, and the initial prefetch is fixed at three items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(helper.itemView.getContext(), spanCount) {
            @Override
            public void setInitialPrefetchItemCount(int itemCount) {
                super.setInitialPrefetchItemCount(3);
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerview2.setLayoutManager(gridLayoutManager);
        itmeInfoAdapterCache.setNewData(imgs);
        recyclerview2.setAdapter(itmeInfoAdapterCache);

        //评论adapter
        RecyclerView pingLunRecyclerView = helper.getView(R.id.recycler_view3);
        pingLunRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) pingLunRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Same non-scrolling setup for the comment list, with an initial prefetch of four.
        pingLunRecyclerView.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext()) {
            @Override
            public void setInitialPrefetchItemCount(int itemCount) {
                super.setInitialPrefetchItemCount(4);
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The comment list must not be null, because isEmpty is called on it; an empty list hides
        // the comment area.
        List<BroadcastingData.Commnet_list> commnet_lists = data.getCommnet_list();
        TcPinglunAdapter pinglunAdapter = getPinglunAdapterCache(helper.getAdapterPosition());
        pinglunAdapter.setNewData(commnet_lists);
        pingLunRecyclerView.setAdapter(pinglunAdapter);
        if (commnet_lists.isEmpty()) {
            pingLunRecyclerView.setVisibility(View.GONE);
        } else {
            pingLunRecyclerView.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.support_count, data.getSupport_count());
        // Any is_support other than "0" counts as liked and shows the filled icon in the accent
        // color; the value must not be null.
        if (data.getIs_support().equals("0")) {//没赞过
            helper.setImageResource(R.id.support_count_img, R.mipmap.ic_thumpup);
            helper.setTextColor(R.id.support_count, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_666666));
        } else {
            helper.setImageResource(R.id.support_count_img, R.mipmap.ic_thumpup_a);
            helper.setTextColor(R.id.support_count, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_FD606D));
        }
        // Only the label depends on is_comment; both branches set the same icon. The value must
        // not be null.
        if (data.getIs_comment().equals("1")) { //1不可评论
            helper.setImageResource(R.id.pinglun_img, R.mipmap.ic_chattab);
            helper.setText(R.id.pinglun_tv, "评论已关闭");
        } else {
            helper.setImageResource(R.id.pinglun_img, R.mipmap.ic_chattab);
            helper.setText(R.id.pinglun_tv, "评论");
        }

        // The location label is hidden for a null or empty city.
        if (TextUtils.isEmpty(data.getLocation_city())) {
            helper.getView(R.id.tv_location).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_location).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_location, data.getLocation_city());
        }

    }

    /**
     * Takes effect only for rows bound with isSelf true, since only those rows attach a click
     * listener to the delete icon.
     */
    public void setOnDeleteClickListener(TcOnItemClickListener listener) {
        this.mDeleteClickListener = listener;
    }
}
