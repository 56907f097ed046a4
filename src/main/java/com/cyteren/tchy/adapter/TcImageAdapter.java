/*
 * Binds gallery thumbnails with overlays: a "+N" more tile, a burn-after-reading marker, a
 * verified marker, a video icon and red-packet labels. The checks run in sequence on shared views,
 * so the red-packet and combined cases at the end overwrite what the burn-after-reading check set.
 */
package com.cyteren.tchy.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.GlideLoding;

import java.util.ArrayList;

/**
 * 展示的img
 */
public class TcImageAdapter extends BaseQuickAdapter<MyListImg.ImgData, BaseViewHolder> {
    /**
     * Total image count set by the caller; it is read only to decide and label the "+N" tile.
     */
    public int size;
    /**
     * Must be set true by the caller for the "+N" tile to appear at all.
     */
    public boolean isMyFragment = false;

    public TcImageAdapter(int layoutResId, @Nullable ArrayList<MyListImg.ImgData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyListImg.ImgData item) {
        GlideLoding.into(helper.itemView.getContext(), item.getImg_url(), helper.getView(R.id.imgview));

        // This writes to the item object itself, so the cleared flag stays in the list data after
        // this bind.
        if (Constants.mIsXaoMi) {
            item.setIs_snapchat("0");//小米不用阅后即焚
        }

//        更多
        if (isMyFragment && size > 8 && helper.getAdapterPosition() == 7) {
            helper.setVisible(R.id.title_tv, true);
            helper.setText(R.id.title_tv, "+" + (size - 7));
        } else {
            helper.setVisible(R.id.title_tv, false);
        }

//        阅后即焚
        if (item.getIs_snapchat().equals("1")) {
            helper.setVisible(R.id.is_snapchat, true);
            helper.setVisible(R.id.jifen_tv, true);
            helper.setText(R.id.jifen_tv, "阅后即焚");

            helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);
            helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_burn_after_read);
        } else {
            helper.getView(R.id.item_rootview).setBackground(null);
            helper.setVisible(R.id.is_snapchat, false);
            helper.setVisible(R.id.jifen_tv, false);
        }

//        1认证图片 0未认证
        if (item.getAttestation_photo().equals("1")) {
            helper.setVisible(R.id.attestation_photo, true);
        } else {
            helper.setVisible(R.id.attestation_photo, false);
        }

//        是否是视频
        if (item.getType().equals("2")) {
            helper.setVisible(R.id.video_img, true);
        } else {
            helper.setVisible(R.id.video_img, false);
        }

//        是否为拆红包
        if (item.getIs_bonus().equals("1")) {
            if (item.getType().equals("2")) {
                helper.setText(R.id.jifen_tv, "红包视频");
                helper.setVisible(R.id.video_img, true);
            } else {
                helper.setText(R.id.jifen_tv, "红包照片");
                helper.setVisible(R.id.video_img, false);
            }
            helper.setVisible(R.id.is_snapchat, true);
            helper.setVisible(R.id.jifen_tv, true);
            helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);
            helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_luckybag_image);
        }
        // With both flags set, the label is rewritten to the combined text for video or photo, and
        // weifen_tv, touched only here, is hidden.
        if (item.getIs_snapchat().equals("1") && item.getIs_bonus().equals("1")) {
            helper.setVisible(R.id.is_snapchat, true);
            helper.setVisible(R.id.weifen_tv, false);
            helper.setVisible(R.id.jifen_tv, true);
            if (item.getType().equals("2")) {
                helper.setText(R.id.jifen_tv, "阅后即焚的\n红包视频");
            } else {
                helper.setText(R.id.jifen_tv, "阅后即焚的\n红包照片");
            }
            helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_luckybag_image);
        }

    }
}
