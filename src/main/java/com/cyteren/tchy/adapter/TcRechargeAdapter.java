/*
 * Binds recharge options in a draggable list with a layout the caller passes. Each row puts the
 * item's currency value in juyuanbi_tv and its money value in qian_tv.
 */
package com.cyteren.tchy.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.RechargeData;

import java.util.ArrayList;

public class TcRechargeAdapter extends BaseItemDraggableAdapter<RechargeData.RechargeZData, BaseViewHolder> {

    public TcRechargeAdapter(int layoutResId, ArrayList<RechargeData.RechargeZData> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, RechargeData.RechargeZData item) {
        helper.setText(R.id.juyuanbi_tv,item.getCurrency());
        helper.setText(R.id.qian_tv,item.getMoney());
    }
}
