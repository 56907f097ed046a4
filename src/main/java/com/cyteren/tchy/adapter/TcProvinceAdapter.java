/*
 * Binds CityData names in three states. With opt2 set, the row is theme-coloured with white text;
 * otherwise, with opt set, it is white with theme-coloured text; otherwise it is white with black
 * text.
 */
package com.cyteren.tchy.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.CityData;

import java.util.ArrayList;

public class TcProvinceAdapter extends BaseQuickAdapter<CityData, BaseViewHolder> {
    public TcProvinceAdapter(int layoutResId, ArrayList<CityData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityData item) {
        helper.setText(R.id.name_tv, item.getCity_name());
        // opt2 is tested first, so an item with both flags gets the filled style. Every branch
        // sets both background and text colour, so recycled rows reset.
        if (item.isOpt2()) {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.theme_color));
            helper.setTextColor(R.id.name_tv,ContextCompat.getColor(helper.itemView.getContext(),R.color.white));
        } else if (item.isOpt()) {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.white));
            helper.setTextColor(R.id.name_tv,ContextCompat.getColor(helper.itemView.getContext(),R.color.theme_color));
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.white));
            helper.setTextColor(R.id.name_tv,ContextCompat.getColor(helper.itemView.getContext(),R.color.black));
        }
    }
}
