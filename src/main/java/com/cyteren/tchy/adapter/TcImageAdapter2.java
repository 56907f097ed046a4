/*
 * Binds image and video thumbnails, choosing per item between a blurred load and a normal load and
 * among red-packet, burn-after-reading (viewed or not) and plain overlays. The "+N" tile logic
 * matches TcImageAdapter. The red-packet check comes first and decides the whole branch.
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

import java.util.List;

/**
 * 对象里面的图片
 */
public class TcImageAdapter2 extends BaseQuickAdapter<MyListImg.ImgData, BaseViewHolder> {
    /**
     * Total image count from the caller, used only for the "+N" label.
     */
    public int size;
    public boolean isMyFragment = false;

    public TcImageAdapter2(int layoutResId, @Nullable List<MyListImg.ImgData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyListImg.ImgData item) {
//        更多
        if (isMyFragment && size > 8 && helper.getAdapterPosition() == 7) {
            helper.setVisible(R.id.title_tv, true);
            helper.setText(R.id.title_tv, "+" + (size - 7));
        } else {
            helper.setVisible(R.id.title_tv, false);
        }

        // The flag is overwritten on the shared item object before any check reads it, so every
        // later bind of this item also sees "0".
        if (Constants.mIsXaoMi) {
            item.setIs_snapchat("0");//设置为不是阅后即焚
        }

//        是否是视频
        if (item.getType().equals("2")) {
            helper.setVisible(R.id.video_img, true);
        } else {
            helper.setVisible(R.id.video_img, false);
        }


//        1认证图片 0未认证
        if (item.getAttestation_photo().equals("1")) {
            helper.setVisible(R.id.attestation_photo, true);
        } else {
            helper.setVisible(R.id.attestation_photo, false);
        }

        // Hidden at the start of every bind; only the viewed burn-after-reading case below shows
        // it again.
        helper.setVisible(R.id.yifen_tv, false);
//        是否为拆红包
        if (item.getIs_bonus().equals("1")) {//拆红包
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
            helper.setVisible(R.id.weifen_tv, false);
            GlideLoding.blur(helper.itemView.getContext(), item.getImg_url(), helper.getView(R.id.imgview));
            if (item.getIs_snapchat().equals("1")) {
                helper.setVisible(R.id.is_snapchat, true);
                helper.setVisible(R.id.jifen_tv, true);
                helper.setVisible(R.id.weifen_tv, false);
                helper.setText(R.id.jifen_tv, "阅后即焚的\n红包照片");
                helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_luckybag_image);
            }
        } else {//不是拆红包
            helper.setVisible(R.id.jifen_tv, false);
            // Burn-after-reading items are blurred. An img_snapchat of "1" shows the burned icon,
            // the viewed label and the second background; any other value shows the unread icon
            // and label.
            if (item.getIs_snapchat().equals("1")) {//阅后即焚

                helper.setVisible(R.id.is_snapchat, true);

                GlideLoding.blur(helper.itemView.getContext(), item.getImg_url(), helper.getView(R.id.imgview));

                //        显示图片（已阅、未阅）
                if (item.getImg_snapchat().equals("1")) {//已阅
                    helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_burned_image);
                    helper.setVisible(R.id.weifen_tv, false);
                    helper.setVisible(R.id.yifen_tv, true);
                    helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg2);

                } else {
                    helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_burn_after_read);
                    helper.setVisible(R.id.weifen_tv, true);
                    helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);

                }
            } else {
                helper.setVisible(R.id.weifen_tv, false);
                helper.getView(R.id.item_rootview).setBackground(null);
                helper.setVisible(R.id.is_snapchat, false);
                GlideLoding.into(helper.itemView.getContext(), item.getImg_url(), helper.getView(R.id.imgview));
            }
        }

    }
}
