/*
 * Binds the block list: avatar, nickname, optional badge and a block-toggle label. Taps on the
 * label reach the host through the base adapter's child click listener.
 */
package com.cyteren.tchy.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.HeimingdanData;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.utils.GlideLoding;

import java.util.ArrayList;

/**
 * 黑名单
 */
public class TcHeimingdanAdapter extends BaseQuickAdapter<HeimingdanData.HeiData, BaseViewHolder> {


    /**
     * Unlike the other adapters here, the row layout is fixed to item_heimingdan rather than
     * passed in.
     */
    public TcHeimingdanAdapter(@Nullable ArrayList<HeimingdanData.HeiData> data) {
        super(R.layout.item_heimingdan,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HeimingdanData.HeiData item) {
        GlideLoding.into(helper.itemView.getContext(),item.getPicture(), helper.getView(R.id.head_img));
        helper.setText(R.id.name_tv,item.getNickname());
        // The badge checks are separate ifs: "0" hides it, "1" and "2" show it (the face badge for
        // "2" when App.isHuaWei), and any other value leaves the view as it was.
        if(item.getIcon_tag().equals("0")){
            helper.setVisible(R.id.is_goddess,false);
        }
        if(item.getIcon_tag().equals("1")){
            helper.setVisible(R.id.is_goddess,true);
            helper.setImageResource(R.id.is_goddess,R.mipmap.ic_face_certification_badge);
        }
        if(item.getIcon_tag().equals("2")){
            if (App.isHuaWei) {
                helper.setImageResource(R.id.is_goddess, R.mipmap.ic_face_certification_badge);
            } else {
                helper.setImageResource(R.id.is_goddess, R.mipmap.ic_goddess_certification_badge);

            }
            helper.setVisible(R.id.is_goddess,true);
        }
        // When isLahei is true the label offers to block, addressing "her" if the current user's
        // sex is "1" and "him" otherwise; when false it offers to unblock.
        if (item.isLahei()) {
            if (TcUserUtil.getUser().getSex().equals("1")) {
                helper.setText(R.id.pingbi_tv, "对她屏蔽");
            } else {
                helper.setText(R.id.pingbi_tv, "对他屏蔽");
            }
        } else {
            helper.setText(R.id.pingbi_tv, "取消屏蔽");
        }
        helper.addOnClickListener(R.id.pingbi_tv);
    }
}
