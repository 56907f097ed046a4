/*
 * Binds VIP plan rows. Each row shows the duration text, the price, the original price struck
 * through and a limited-time discount label. The discount label is visible only when is_recommend
 * is "1". The selected row gets the bg_coin background and dark text; other rows get a plain
 * background and grey text.
 */
package com.cyteren.tchy.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.VipData;

import java.util.ArrayList;

public class VipAdapter extends BaseQuickAdapter<VipData, BaseViewHolder> {

    public VipAdapter(int layoutResId, ArrayList<VipData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipData item) {
        helper.setText(R.id.time_tv, item.getTime_describe());
        // Price is converted with String.valueOf, so it shows without a currency sign, unlike the
        // original price below.
        helper.setText(R.id.tv_coin, String.valueOf(item.getMoney()));
        helper.setText(R.id.qian_tv, "¥" + item.getMoney_orig());
        TextView textView = helper.getView(R.id.qian_tv);
        // Paint.setFlags replaces the whole flag set with strike-through only, rather than adding
        // it to existing flags.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Discount is placed between the two text parts; cut_off 8 gives "限时8折".
        helper.setText(R.id.tuijian_tv, "限时" + item.getCut_off() + "折");


        if (item.getIs_recommend().equals("1")) {
            helper.setVisible(R.id.tuijian_tv, true);
        } else {
            helper.setVisible(R.id.tuijian_tv, false);
        }

        // The same color resource goes to all four text views, so both states keep the four texts
        // matching each other.
        if (item.isOpt()) {
            helper.setBackgroundRes(R.id.item_view, R.drawable.bg_coin);
            helper.setTextColor(R.id.tv_coin, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_442700));
            helper.setTextColor(R.id.time_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_442700));
            helper.setTextColor(R.id.qian_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_442700));
            helper.setTextColor(R.id.tv_unit, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_442700));
        } else {
            helper.setBackgroundRes(R.id.item_view, R.drawable.amendnamedialog_bg8);
            helper.setTextColor(R.id.tv_coin, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_666666));
            helper.setTextColor(R.id.time_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_666666));
            helper.setTextColor(R.id.qian_tv, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_666666));
            helper.setTextColor(R.id.tv_unit, ContextCompat.getColor(helper.itemView.getContext(), R.color.c_666666));
        }
    }
}
