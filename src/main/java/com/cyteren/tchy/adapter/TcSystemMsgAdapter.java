/*
 * Binds system-message rows. Each row shows a title, body, time and icon loaded through Glide,
 * plus an unread-count badge.
 */
package com.cyteren.tchy.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.SystemMsgData;

import java.util.List;

public class TcSystemMsgAdapter extends BaseQuickAdapter<SystemMsgData, BaseViewHolder> {

    public TcSystemMsgAdapter(List<SystemMsgData> data) {
        super(R.layout.item_systemmsg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMsgData item) {
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.msg_tv, item.getMsg());
        helper.setText(R.id.msg_time, item.getCreate_time());
        Glide.with(helper.itemView.getContext()).load(item.getIcon()).into((ImageView) helper.getView(R.id.icon_img));

        // The badge is hidden only when the count is exactly 0. Its text is still set, so 3 shows
        // "3".
        helper.setVisible(R.id.count_tv, item.getUnread_num() != 0);
        helper.setText(R.id.count_tv, item.getUnread_num() + "");
    }
}
