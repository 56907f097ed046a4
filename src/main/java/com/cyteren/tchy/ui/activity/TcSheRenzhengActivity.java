/*
 * Shows the certification centre: each time the screen resumes it fetches the user's goddess-auth
 * status from Constants.AUTHENTICATION_URL and restyles the nvshen_view card and the renzheng_tv
 * label to match. The fetched GoddessData is kept in goddessData and decides what a tap on
 * nvshen_view does: status "0" opens TcGoddessRenzhengActivity, "2" opens XiugaiActivity with the
 * data, and while nothing has loaded it fetches again. A tap on renzheng_view starts a face check
 * through FaceUtils.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.GoddessData;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.FaceInterface;
import com.cyteren.tchy.utils.FaceUtils;

import java.util.HashMap;
import java.util.Map;

public class TcSheRenzhengActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Null until a fetch succeeds; a failed fetch keeps whatever value was there before.
     */
    private GoddessData goddessData;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_sherenzheng;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.nvshen_view, R.id.upimg_tv, R.id.renzheng_view, R.id.back_img);
        v.setText(R.id.title_tv, "认证中心");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in init() refreshes the status each time the user comes back
        // from a screen opened by a tap.
        http();
    }

    private void http() {
        // Each path through the response handler ends in hideLoding(), so the loading view is
        // closed whether the fetch succeeds or fails.
        showLoding();
        Map<String ,String>map=new HashMap<>();
        map.put("target","get_goddess_auth");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.AUTHENTICATION_URL,map,new TcResponseHandler<GoddessData>(this){

            @Override
            public void onSucceed(GoddessData bean) {
                goddessData=bean;
                // Status is compared as a string in separate ifs; a code other than "0" to "3"
                // changes no view, but the loading view is still hidden.
                if(goddessData.getStatus().equals("0")){
                    v.setBackgroundResource(R.id.nvshen_view,R.drawable.chognxinrenzheng_bg2);//未认证+可申请
                    // App.isHuaWei only picks between two label wordings; the card styling is the
                    // same either way.
                    if (App.isHuaWei) {
                        v.setText(R.id.renzheng_tv, "美女认证");
                    }else{
                        v.setText(R.id.renzheng_tv, "女神认证");
                    }
                }

                if(goddessData.getStatus().equals("1")){
                    v.setBackgroundResource(R.id.nvshen_view,R.drawable.chognxinrenzheng_bg5);//已申请女神审核中
                    if (App.isHuaWei) {
                        v.setText(R.id.renzheng_tv, "美女认证（资料审核中）");
                    }else{
                        v.setText(R.id.renzheng_tv, "女神认证（资料审核中）");
                    }
                }

                if(goddessData.getStatus().equals("2")){
                    v.setBackgroundResource(R.id.nvshen_view,R.drawable.chognxinrenzheng_bg5);//资料待修改
                    if (App.isHuaWei) {
                        v.setText(R.id.renzheng_tv, "美女认证（资料待修改）");
                    }else{
                        v.setText(R.id.renzheng_tv, "女神认证（资料待修改）");
                    }

                }
                // Status "3" restyles nvshen_bg1 and nvshen_bg2, hides nvshen_view and hides both
                // lock images.
                if(goddessData.getStatus().equals("3")){
                    v.setBackgroundResource(R.id.nvshen_bg1,R.drawable.chognxinrenzheng_bg6);
                    v.setBackgroundResource(R.id.nvshen_bg2,R.drawable.chognxinrenzheng_bg6);
                    v.setBackgroundResource(R.id.nvshen_view,R.drawable.chognxinrenzheng_bg2);
                    v.setVisibility(R.id.nvshen_view,View.GONE);
                    v.setVisible(R.id.lock_img1,false);
                    v.setVisible(R.id.lock_img2,false);

                }

                hideLoding();
            }

            @Override
            public void onFailure(String msg) {
                hideLoding();
            }
        });

    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.nvshen_view:
                // Taps with status "1" or "3" do nothing; a tap before any status has loaded
                // retries the fetch.
                if(goddessData!=null){
                    if(goddessData.getStatus().equals("0")){
                        skipActivity(TcGoddessRenzhengActivity.class);
                    }
                    if(goddessData.getStatus().equals("2")){
                        mIntent.putExtra("data",goddessData);
                        skipActivity(XiugaiActivity.class);
                    }
                }else{
                    http();
                }

                break;
            case R.id.renzheng_view:
                // finish() runs only from succeed(), so a failed face check shows a toast and
                // leaves the screen open.
                FaceUtils.getInstance().startFace(TcSheRenzhengActivity.this, new FaceInterface() {
                    @Override
                    public void succeed() {
                        TcToastUtils.show("更新面容成功");
                        finish();
                    }

                    @Override
                    public void failed(String error) {
                        TcToastUtils.show("更新面容失败");

                    }
                });
                break;

            case R.id.back_img:
                finish();
                break;
        }
    }
}
