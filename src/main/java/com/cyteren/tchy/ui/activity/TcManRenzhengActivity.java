/*
 * Authentication centre screen whose only action starts a face check through FaceUtils. A
 * successful check shows a success toast and closes the screen. A failure shows a fixed failure
 * toast and stays open, so the user can tap again.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.utils.FaceInterface;
import com.cyteren.tchy.utils.FaceUtils;

public class TcManRenzhengActivity extends BaseActivity implements TcOnClickListener {
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_manrenzhen;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.renzheng_view,R.id.back_img);
        v.setText(R.id.title_tv,"认证中心");
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.renzheng_view:
                //点击认证
                FaceUtils.getInstance().startFace(this, new FaceInterface() {
                    @Override
                    public void succeed() {
                        TcToastUtils.show("更新面容成功");
                        TcManRenzhengActivity.this.finish();
                    }

                    @Override
                    public void failed(String msg) {
                        TcToastUtils.show("更新面容失败");
                    }
                });
                break;
        }
    }
}
