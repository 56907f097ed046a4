/*
 * Binds recharge-package rows. The coin text is built from the currency string with "送" turned
 * into "+". The bonus label starts at "送" and keeps the rest of that string. The selected row gets
 * the bg_coin background and dark text; other rows get a plain background and grey text.
 */
package com.cyteren.tchy.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.RechargeData;

import java.util.ArrayList;

public class VipAdapter2 extends BaseQuickAdapter<RechargeData.RechargeZData, BaseViewHolder> {

    public VipAdapter2(int layoutResId, ArrayList<RechargeData.RechargeZData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeData.RechargeZData item) {
        helper.setText(R.id.qian_tv, item.getMoney());

        String afterStr = "";
        // Substring starts at "送" inclusive. For "100送20", afterStr is "送20", tv_coin shows
        // "100+20花园币" and tv_give shows "赚送20币".
        if (item.getCurrency().contains("送")) {
            afterStr = item.getCurrency().substring(item.getCurrency().indexOf("送"));
        } else {
            // Without "送", afterStr stays empty and the hidden bonus label is still given the text
            // "赚币". This branch only hides it; the "送" branch does not set it visible.
            helper.setVisible(R.id.tv_give, false);
        }
        helper.setText(R.id.tv_coin, item.getCurrency().replace("送", "+") + "花园币");
        helper.setText(R.id.tv_give, "赚" + afterStr + "币");


        if (item.isOpt()) {
            helper.setBackgroundRes(R.id.item_view, R.drawable.bg_coin);
            helper.setTextColor(R.id.tv_coin, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_442700));
            helper.setTextColor(R.id.qian_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_442700));
        } else {
            helper.setBackgroundRes(R.id.item_view, R.drawable.amendnamedialog_bg8);
            helper.setTextColor(R.id.tv_coin, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_666666));
            helper.setTextColor(R.id.qian_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_666666));
        }
    }
}
