/*
 * Binds JiemuData names into a layout chosen by the caller. The name is coloured with the theme
 * colour when isOpt is set and black otherwise.
 */
package com.cyteren.tchy.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.JiemuData;

import java.util.ArrayList;

public class TcJIemuAdapter extends BaseQuickAdapter<JiemuData, BaseViewHolder> {


    public TcJIemuAdapter(int layoutResId, ArrayList<JiemuData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JiemuData item) {
        helper.setText(R.id.name_tv, item.getDe_name());

        // Both branches set a colour, so a recycled row never keeps the previous item's highlight.
        if (item.isOpt()) {
            helper.setTextColor(R.id.name_tv,ContextCompat.getColor(helper.itemView.getContext(),R.color.theme_color) );
        } else {
            helper.setTextColor(R.id.name_tv,ContextCompat.getColor(helper.itemView.getContext(),R.color.black) );
        }
    }
}
