/*
 * Offers a face re-check screen. upimg_tv starts a FaceUtils capture, renzheng_view opens
 * TcResetRenzhengActivity, and back_img closes the screen. The illustration is picked with
 * TcUserUtil.isFemale. Both capture outcomes clear the isFace flag, then show a toast and finish
 * the activity on the UI thread.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.utils.FaceInterface;
import com.cyteren.tchy.utils.FaceUtils;

public class TcChexiaoRenzheng extends BaseActivity implements TcOnClickListener{

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this,R.id.upimg_tv,R.id.renzheng_view,R.id.back_img);
        v.setText(R.id.title_tv,"真人认证");

        v.setImageResource(R.id.iv_renzheng,TcUserUtil.isFemale()?R.mipmap.img_face_certification_female:R.mipmap.img_face_certification);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.upimg_tv:
                // isFace blocks repeat taps while a capture is running. It is set before startFace
                // and cleared in both callbacks, so a further tap does nothing until one of them
                // has run.
                if(isFace)return;
                isFace = true;
                FaceUtils.getInstance().startFace(this, new FaceInterface(){
                    @Override
                    public void succeed() {
                        isFace = false;
                        // The toast and finish are posted with runOnUiThread, so these callbacks
                        // work on whatever thread FaceUtils calls them from.
                        runOnUiThread(()->{
                            TcToastUtils.show("更新面容成功");
                            finish();
                        });
                    }

                    @Override
                    public void failed(String error) {
                        isFace = false;
                        runOnUiThread(()->{
                            // A failed capture also closes the screen, so the user has to reopen
                            // it to try again.
                            TcToastUtils.show("更新面容失败");
                            finish();
                        });
                    }
                });
                break;
            case R.id.renzheng_view:
                skipActivity(TcResetRenzhengActivity.class);
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    /**
     * Shared between the click handler and the FaceInterface callbacks; false means no capture is
     * in progress.
     */
    boolean isFace = false;
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_chexiaorenzheng;
    }
}
