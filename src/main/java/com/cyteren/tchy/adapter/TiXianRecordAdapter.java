/*
 * Binds withdrawal-record rows. Types 1, 2 and 3 select the status text, the amount color and
 * whether the red dot shows. Every row then shows the currency amount divided by 20 and the
 * withdrawal time.
 */
package com.cyteren.tchy.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.TiXianStatusData;

import java.util.List;

public class TiXianRecordAdapter extends BaseQuickAdapter<TiXianStatusData, BaseViewHolder> {
    /**
     * 提现类型  1 申请提现 2 提现成功 3 提现失败
     */

    public TiXianRecordAdapter(List<TiXianStatusData> data) {
        super(R.layout.item_tixian_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TiXianStatusData item) {
        // Any other type value matches no case, so status text, amount color and red dot stay as
        // the view already had them.
        switch (item.getWithdrawal_type()) {
            case 1:
                helper.setText(R.id.tv_tixian_status, "提现处理中");
                helper.setTextColor(R.id.tv_tixian_num, Color.parseColor("#FF5559"));
                helper.setVisible(R.id.iv_red_point, true);
                break;

            case 2:
                helper.setText(R.id.tv_tixian_status, "提现成功");
                helper.setTextColor(R.id.tv_tixian_num, Color.parseColor("#333333"));
                helper.setVisible(R.id.iv_red_point, false);
                break;

            case 3:
                helper.setText(R.id.tv_tixian_status, "提现失败");
                helper.setTextColor(R.id.tv_tixian_num, Color.parseColor("#333333"));
                helper.setVisible(R.id.iv_red_point, false);
                break;
        }
        // The stored currency is divided by 20 for display; for example, 200 becomes 10 after the
        // "￥" sign.
        helper.setText(R.id.tv_tixian_num, "￥" + item.getWithdrawal_currency() / 20);
        helper.setText(R.id.tv_tixian_time, item.getWithdrawal_time());
    }
}
