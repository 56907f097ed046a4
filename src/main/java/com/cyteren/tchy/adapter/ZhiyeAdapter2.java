/*
 * Binds occupation names and marks a selected row only by its text color: theme color when
 * selected, black otherwise.
 */
package com.cyteren.tchy.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.ZhiyeData3;

import java.util.ArrayList;

public class ZhiyeAdapter2 extends BaseQuickAdapter<ZhiyeData3, BaseViewHolder> {

    public ZhiyeAdapter2(int layoutResId, ArrayList<ZhiyeData3> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiyeData3 item) {
        helper.setText(R.id.name_tv, item.getOccupat_name());
        // No background is set here, so selection is shown by text color alone.
        if (item.isOpt()) {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.theme_color));
        } else {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.black));
        }

    }
}
