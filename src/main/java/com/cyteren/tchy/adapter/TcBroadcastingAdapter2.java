/*
 * Binds feed posts into list rows, each showing the poster's avatar, sex icon, age and occupation,
 * badge, text, city, a nested image grid, a nested comment list, and like and comment state. The
 * nested image and comment adapters are kept in two SparseArrays keyed by adapter position. Each
 * later bind at that position reuses them, swapping their data with setNewData. Taps on the
 * comment, like, report, avatar and sign-up views are registered with addOnClickListener, so the
 * host gets them through the base adapter's child click listener. Tapping a grid image opens
 * TcOppositeImgActivity directly.
 */
package com.cyteren.tchy.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.BroadcastingData;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.ui.activity.TcOppositeImgActivity;
import com.cyteren.tchy.utils.GlideLoding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TcBroadcastingAdapter2 extends BaseQuickAdapter<BroadcastingData, BaseViewHolder> {
    public boolean isClick = false;
    /**
     * Entries are added on first request and never removed, so each adapter position seen keeps
     * one nested adapter for as long as this adapter lives.
     */
    private SparseArray<TcItemInfoAdapter2> itemInfoAdapterCaches = new SparseArray<>();
    private SparseArray<TcPinglunAdapter> pinglunAdapterCaches = new SparseArray<>();//评论

    /**
     * Read once when the adapter is built, from the user at that moment; convert compares comment
     * nicknames against it to tell whether the current user has commented.
     */
    public String mMyName = TcUserUtil.getUser().nickname;

    public TcBroadcastingAdapter2(int layoutResId, @Nullable ArrayList<BroadcastingData> data) {
        super(layoutResId, data);
    }

    /**
     * Get-or-create: the first call for a position, say 4, builds an empty TcItemInfoAdapter2 and
     * stores it, and every later call for 4 returns that same instance.
     */
    @NonNull
    public TcItemInfoAdapter2 getItemInfoAdapterCache(int pos) {
        TcItemInfoAdapter2 itemInfoAdapterCache = itemInfoAdapterCaches.get(pos);
        if (itemInfoAdapterCache == null) {
            itemInfoAdapterCache = new TcItemInfoAdapter2(new ArrayList<>());
            itemInfoAdapterCaches.put(pos, itemInfoAdapterCache);
        }
        return itemInfoAdapterCache;
    }

    /**
     * Same get-or-create rule as the image cache, but for comment adapters; new ones are built
     * with layout id 0 and an empty list.
     */
    @NonNull
    public TcPinglunAdapter getPinglunAdapterCache(int pos) {
        TcPinglunAdapter pinglunAdapterCache = pinglunAdapterCaches.get(pos);
        if (pinglunAdapterCache == null) {
            pinglunAdapterCache = new TcPinglunAdapter(0, new ArrayList<>());
            pinglunAdapterCaches.put(pos, pinglunAdapterCache);
        }
        return pinglunAdapterCache;
    }

    /**
     * Binding runs top to bottom: header fields, badge, text and city, then the image grid, then
     * the comment list, and last the like and comment controls. Every string field compared with
     * equals here must be non-null.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, BroadcastingData item) {
        // Rows without a nickname are left unbound and hidden, so a recycled holder shows nothing
        // of the previous row.
        helper.itemView.setVisibility(TextUtils.isEmpty(item.getNickname()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(item.getNickname())) return;

        helper.addOnClickListener(R.id.pinglun_view);//评论
        helper.addOnClickListener(R.id.dianzan_view);//点赞
        helper.addOnClickListener(R.id.jubao_view);//举报
        helper.addOnClickListener(R.id.head_img);//头像
        helper.addOnClickListener(R.id.partake_view);//报名
        // The sign-up view is visible only when the post type is "1" and the post's to_user_id
        // differs from the current user's id; otherwise it is GONE.
        helper.setGone(R.id.partake_view, item.getType().equals("1") && !item.getTo_user_id().equals(TcUserUtil.getUser().getUser_id()));

        helper.setText(R.id.name_tv, item.getNickname());
        helper.setText(R.id.timetv, item.getCreate_time());

        GlideLoding.into(helper.itemView.getContext(), item.getPicture(), helper.getView(R.id.head_img));
        /**
         * 1 男  2 女
         */
        if (item.getSex().equals("1")) {
            // Any sex value other than "1" falls to the female icon in the else branch.
            helper.setImageResource(R.id.sex_icon, R.mipmap.ic_malebox);
        } else {
            helper.setImageResource(R.id.sex_icon, R.mipmap.ic_femalebox);
        }
        //显示年龄
        if (TextUtils.isEmpty(item.getOccupat_name())) {
            // With no occupation the info line is just the age; otherwise it reads, for example,
            // "25 · Teacher".
            helper.setText(R.id.tv_info, item.getAge());
        } else {
            helper.setText(R.id.tv_info, item.getAge() + " · " + item.getOccupat_name());
        }

        // Badge by icon_tag: "0" and unknown values hide it, "1" shows the face badge, "2" shows
        // the goddess badge (the face badge when App.isHuaWei), and "3" shows the VIP badge. Every
        // branch sets visibility, so a recycled row never keeps an old badge.
        if (item.getIcon_tag().equals("0")) {
            helper.setVisible(R.id.is_goddess, false);
        } else if (item.getIcon_tag().equals("1")) {
            helper.setVisible(R.id.is_goddess, true);
            helper.setImageResource(R.id.is_goddess, R.mipmap.ic_face_certification_badge);
        } else if (item.getIcon_tag().equals("2")) {
            helper.setVisible(R.id.is_goddess, true);
            if (App.isHuaWei) {
                helper.setImageResource(R.id.is_goddess, R.mipmap.ic_face_certification_badge);
            } else {
                helper.setImageResource(R.id.is_goddess, R.mipmap.ic_goddess_certification_badge);
            }
        } else if (item.getIcon_tag().equals("3")) {
            helper.setVisible(R.id.is_goddess, true);
            helper.setImageResource(R.id.is_goddess, R.mipmap.ic_vipbadge);
        } else {
            helper.setVisible(R.id.is_goddess, false);
        }
        // Text and city are each hidden when empty and made visible again otherwise, so a recycled
        // row gets the right state in both cases.
        if (TextUtils.isEmpty(item.getMsg())) {
            helper.getView(R.id.tv_dt_content).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_dt_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_dt_content, item.getMsg());
        }
        if (TextUtils.isEmpty(item.getLocation_city())) {
            helper.getView(R.id.tv_location).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_location).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_location, item.getLocation_city());
        }

        // Raw list that may be null; the null case is handled by the column choice below, and the
        // click listener captures this exact list.
        List img_list = item.getImg_list();
        // The cached adapter is shared across binds at this position, so its click listener is
        // replaced each time to capture this item's images.
        TcItemInfoAdapter2 infoAdapter = getItemInfoAdapterCache(helper.getAdapterPosition());

        infoAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(helper.itemView.getContext(), TcOppositeImgActivity.class);
            // The cast needs the runtime list to be Serializable; the viewer gets the whole list
            // plus the tapped index under "position".
            intent.putExtra("imgs", (Serializable) img_list);
            intent.putExtra("position", position);
            intent.putExtra("flag", "BroadcastingAdapter2");
            helper.itemView.getContext().startActivity(intent);
        });
        RecyclerView recyclerView2 = helper.getView(R.id.recycler_view2);
        recyclerView2.setHasFixedSize(true);
        // The listener of an earlier bind is dropped, so a recycled row keeps one; Glide pauses
        // while dragging or settling and resumes when idle.
        recyclerView2.clearOnScrollListeners();
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            // Glide.with can throw for a destroyed activity, so any exception is
                            // printed instead of crashing the scroll callback.
                            if (helper.itemView.getContext() != null)
                                Glide.with(helper.itemView.getContext()).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            if (helper.itemView.getContext() != null)
                                Glide.with(helper.itemView.getContext()).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            if (helper.itemView.getContext() != null)
                                Glide.with(helper.itemView.getContext()).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        ((SimpleItemAnimator) recyclerView2.getItemAnimator()).setSupportsChangeAnimations(false);
        // One image gets a single full-width column; a null, empty or larger list uses 3 columns,
        // so 5 images lay out as a row of 3 and a row of 2.
        int numberOfColumn = 3;
        if (img_list != null && img_list.size() == 1) {
            numberOfColumn = 1;
        }
        // A fresh layout manager is set on every bind; vertical scrolling is off so the grid never
        // scrolls inside the outer list, and prefetch is forced to 3 whatever count is passed.
        recyclerView2.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), numberOfColumn) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public void setInitialPrefetchItemCount(int itemCount) {
                super.setInitialPrefetchItemCount(3);
            }
        });
        // The data is replaced before the cached adapter is reattached, so the grid draws this
        // item's images and not those of the row's previous item.
        infoAdapter.setNewData(img_list);
        recyclerView2.setAdapter(infoAdapter);

        RecyclerView recyclerView3 = helper.getView(R.id.recycler_view3);
        recyclerView3.setHasFixedSize(true);

        ((SimpleItemAnimator) recyclerView3.getItemAnimator()).setSupportsChangeAnimations(false);
        // The comment list is also non-scrolling, with prefetch fixed at 4.
        recyclerView3.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public void setInitialPrefetchItemCount(int itemCount) {
                super.setInitialPrefetchItemCount(4);
            }
        });
        // Must be non-null, because isEmpty and the loop below call into it directly.
        List<BroadcastingData.Commnet_list> commnet_list = item.getCommnet_list();

        TcPinglunAdapter pinglunAdapter = getPinglunAdapterCache(helper.getAdapterPosition());

        pinglunAdapter.setNewData(commnet_list);
        recyclerView3.setAdapter(pinglunAdapter);
        // With no comments the nested list is removed from layout entirely instead of showing an
        // empty area.
        if (commnet_list.isEmpty()) {
            recyclerView3.setVisibility(View.GONE);
        } else {
            recyclerView3.setVisibility(View.VISIBLE);
        }
        /**
         * 点赞和评论
         */
        helper.setText(R.id.support_count, item.getSupport_count());
        // An is_support of "0" shows the plain thumb and grey count; any other value shows the
        // active thumb and the highlight colour.
        if (item.getIs_support().equals("0")) {
            helper.setImageResource(R.id.support_count_img, R.mipmap.ic_thumpup);
            helper.setTextColor(R.id.support_count, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_666666));
        } else {
            helper.setImageResource(R.id.support_count_img, R.mipmap.ic_thumpup_a);
            helper.setTextColor(R.id.support_count, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_FD606D));
        }
        // An is_comment of "1" labels comments as closed; both branches first reset the icon to
        // the plain chat icon, so a recycled row loses an earlier highlight.
        if (item.getIs_comment().equals("1")) {
            helper.setImageResource(R.id.pinglun_img, R.mipmap.ic_chattab);
            helper.setText(R.id.pinglun_tv, "评论已关闭");
        } else {
            helper.setImageResource(R.id.pinglun_img, R.mipmap.ic_chattab);
            helper.setText(R.id.pinglun_tv, "评论");
            // The scan stops at the first comment whose nickname text equals mMyName; matching is
            // by nickname only, and a match switches to the highlighted comment icon.
            if (!commnet_list.isEmpty()) {//有评论内容
                boolean hasMyComment = false;
                for (BroadcastingData.Commnet_list comment : commnet_list) {
                    if (comment.getComment_nickname().equals(mMyName)) {
                        hasMyComment = true;
                        break;
                    }
                }
                if (hasMyComment) {
                    helper.setImageResource(R.id.pinglun_img, R.mipmap.btn_controlmenu_p);
                }
            }
        }

    }
}
