/*
 * Lists sub-area names and colours the entry whose isOpt flag is set with the theme colour,
 * leaving the rest black.
 */
package com.cyteren.tchy.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.ChildrenData;

import java.util.ArrayList;

/**
 * 子区域
 */
public class TcChildrenAdapter extends BaseQuickAdapter<ChildrenData, BaseViewHolder> {


    public TcChildrenAdapter(int layoutResId, @Nullable ArrayList<ChildrenData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChildrenData item) {
        helper.setText(R.id.name_tv, item.getCity_name());
        // Both branches set the colour, so a recycled row never keeps the highlight of the item it
        // showed before.
        if (item.isOpt()) {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.theme_color));
        } else {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.black));
        }
    }
}
