/*
 * Lists height options by writing each entry's height name into name_tv; there is no click
 * handling or selection state here.
 */
package com.cyteren.tchy.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.HeightData;

import java.util.ArrayList;

/**
 * 身高的adapter
 */
public class TcHeightAdapter extends BaseQuickAdapter<HeightData.HeightSonData, BaseViewHolder> {


    /**
     * The caller supplies the layout, which must contain a name_tv view.
     */
    public TcHeightAdapter(int layoutResId, @Nullable ArrayList<HeightData.HeightSonData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HeightData.HeightSonData item) {
        helper.setText(R.id.name_tv, item.getHeight_name());
    }
}
