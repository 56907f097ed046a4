/*
 * Binds each weight option's name into name_tv, with no selection styling.
 */
package com.cyteren.tchy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.WeightData;

import java.util.ArrayList;

public class WeightAdapter extends BaseQuickAdapter<WeightData.WeightSonData, BaseViewHolder> {

    public WeightAdapter(int layoutResId, ArrayList<WeightData.WeightSonData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeightData.WeightSonData item) {
        helper.setText(R.id.name_tv, item.getWeight_name());
    }
}
