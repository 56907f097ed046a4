/*
 * Binds occupation rows. A selected row is marked with a theme-colored background and white text,
 * and other rows use a white background and black text.
 */
package com.cyteren.tchy.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.ZhiyeData2;

import java.util.ArrayList;

public class ZhiyeAdapter extends BaseQuickAdapter<ZhiyeData2, BaseViewHolder> {

    public ZhiyeAdapter(int layoutResId, ArrayList<ZhiyeData2> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiyeData2 item) {
        helper.setText(R.id.name_tv, item.getOccupat_name());

        // Both branches set the background and text color, so a recycled row never keeps the look
        // of its previous item.
        if (item.isOpt()) {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.theme_color));
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.white));
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.white));
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.black));
        }

    }
}
