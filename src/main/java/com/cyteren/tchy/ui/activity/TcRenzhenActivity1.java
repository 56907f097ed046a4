/*
 * Entry page of the real-person verification flow. It picks the female or the default illustration
 * from TcUserUtil.isFemale(), the main view opens TcRenzhengActivity2, and the back arrow closes
 * the page.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;

public class TcRenzhenActivity1 extends BaseActivity implements TcOnClickListener {

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_renzheng1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.renzheng_view, R.id.back_img);
        v.setText(R.id.title_tv, "真人认证");
        // The image depends only on isFemale(), so any user not reported as female sees the
        // default illustration.
        v.setImageResource(R.id.iv_renzheng, TcUserUtil.isFemale() ? R.mipmap.img_face_certification_female : R.mipmap.img_face_certification);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.renzheng_view:
                // skipActivity opens the second verification step.
                skipActivity(TcRenzhengActivity2.class);
                break;
            case R.id.back_img: {
                finish();
            }
            break;
        }
    }
}
