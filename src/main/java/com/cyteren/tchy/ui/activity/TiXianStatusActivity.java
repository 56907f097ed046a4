/*
 * Shows the details and status of one withdrawal record that arrives as the "data" intent extra.
 * withdrawal_type selects the status text, icon and message: 1 is pending, 2 is success, 3 is
 * failure with the server's remark. The "type" extra decides whether the link to the record list
 * is shown, and that link closes this page and opens TiXianRecordActivity.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.bean.TiXianStatusData;

/**
 * 提现状态页面
 */
public class TiXianStatusActivity extends BaseActivity implements TcOnClickListener {
    private TiXianStatusData data;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        // This is null when no extra was passed; the fields are then left as the layout sets them,
        // but the click handlers are still attached.
        data = (TiXianStatusData) getIntent().getSerializableExtra("data");
        //判断是从哪个页面跳转过来
        if (getIntent().getIntExtra("type", 1) == 1) {
            v.setVisible(R.id.tv_tixian_record, false);
        } else {
            v.setVisible(R.id.tv_tixian_record, true);
        }

        //金额
        if (data != null) {
            // The stored amount is divided by 20 before it is shown; for example, 200 is displayed
            // as "￥10".
            v.setText(R.id.tv_jine, "￥" + data.getWithdrawal_currency() / 20);
            v.setText(R.id.tv_time, data.getWithdrawal_time());
            v.setText(R.id.tv_zfb, data.getAlipay_name());
            v.setText(R.id.tv_realname, data.getRealname());
            // Any value other than 1, 2 or 3 leaves the status text, icon and message as the
            // layout defines them.
            switch (data.getWithdrawal_type()) {
                case 1: //处理中
                    v.setText(R.id.tv_status, "处理中");
                    v.setVisible(R.id.tv_msg, true);
                    v.setText(R.id.tv_msg, "我们将在24小时内处理你的申请！");
                    v.setImageDrawable(R.id.iv_status, R.mipmap.tixianing);
                    break;
                case 2: //提现成功
                    v.setText(R.id.tv_status, "提现成功");
                    v.setVisible(R.id.tv_msg, false);
                    v.setImageDrawable(R.id.iv_status, R.mipmap.tixian_s);
                    break;
                case 3: //提现失败
                    v.setText(R.id.tv_status, "提现失败");
                    v.setVisible(R.id.tv_msg, true);
                    v.setText(R.id.tv_msg, data.getRemark() + "\n如有疑问请联系客服");
                    v.setImageDrawable(R.id.iv_status, R.mipmap.tixian_f);
                    break;
            }
        }
        v.setOnClickListener(this, R.id.img_back, R.id.tv_tixian_record);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_tixian_record:
                // This page is closed before the list opens, so it is not left under the list in
                // the back stack.
                finish();
                skipActivity(TiXianRecordActivity.class);
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_ti_xian_status;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        data = null;
    }
}
