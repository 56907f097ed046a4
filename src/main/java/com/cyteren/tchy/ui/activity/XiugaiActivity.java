/*
 * Shows the remarks of a GoddessData passed under the "data" extra, under one of two title strings
 * chosen by the App.isHuaWei flag. Tapping renzheng_view moves on to TcGoddessRenzhengActivity.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.bean.GoddessData;
import com.cyteren.tchy.global.App;

public class XiugaiActivity extends BaseActivity implements TcOnClickListener {

    private GoddessData goddessData;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_xiugai;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        // The "data" extra is required, because getRemarks is called on it below without a null
        // check.
        goddessData = (GoddessData) getIntent().getSerializableExtra("data");
        v.setOnClickListener(this, R.id.renzheng_view, R.id.back_img);
        if (App.isHuaWei) {
            v.setText(R.id.title_tv, "美女认证");
        } else {
            v.setText(R.id.title_tv, "女神认证");
        }
        v.setText(R.id.msg_tv, goddessData.getRemarks());
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.renzheng_view:
                skipActivityFinish(TcGoddessRenzhengActivity.class);
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }
}
