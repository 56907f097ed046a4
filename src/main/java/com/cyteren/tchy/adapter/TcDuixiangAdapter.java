/*
 * Lists entries by their ho_name, colouring the one whose isOpt flag is set with the theme colour
 * and the rest black.
 */
package com.cyteren.tchy.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.DuixiangData;

import java.util.ArrayList;

/**
 * 对象的adapter
 */
public class TcDuixiangAdapter extends BaseQuickAdapter<DuixiangData.DuixiangData2, BaseViewHolder> {


    public TcDuixiangAdapter(int layoutResId, @Nullable ArrayList<DuixiangData.DuixiangData2> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DuixiangData.DuixiangData2 item) {
        helper.setText(R.id.name_tv, item.getHo_name());
        // The colour is set in both branches, so recycling a highlighted row for an unselected
        // item turns it back to black.
        if (item.isOpt()) {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.theme_color));
        } else {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.black));
        }
    }
}
