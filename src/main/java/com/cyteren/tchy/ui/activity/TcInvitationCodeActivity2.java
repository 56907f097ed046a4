/*
 * Collects an invitation-code application and posts it with type "1" to the invite-code endpoint
 * under the keys reside_city, info_channel, wechat and recommend_mobile. After a successful post
 * it shows a toast and closes the screen.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcCodeHIdeDialog;
import com.cyteren.tchy.utils.CodeUtils;

import java.util.HashMap;
import java.util.Map;

public class TcInvitationCodeActivity2 extends BaseActivity implements TcOnClickListener {

    private TcCodeHIdeDialog codeHIdeDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_invitationcode2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv,"申请邀请码");
        v.setOnClickListener(this, R.id.back_img, R.id.tv_login);
        codeHIdeDialog = new TcCodeHIdeDialog(this);
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {

            case R.id.back_img://退出
                finish();
                break;
            case R.id.tv_login://提交申请
                http();
                break;
        }
    }

    private void http(){
        // Fields are checked top to bottom, and the first problem stops submission. Each field
        // must be non-empty, the edt_wexin value needs at least 6 characters and edt_weijian at
        // least 11. Only length is tested, so "12345678901x" passes the phone check.
        if (v.getText(R.id.edt_chengshi).isEmpty()){
            TcToastUtils.show("请输入所在地");
            return;
        }else if (v.getText(R.id.edt_mobile).isEmpty()){
            TcToastUtils.show("请输入信息渠道");
            return;
        }else if (v.getText(R.id.edt_wexin).isEmpty()){
            TcToastUtils.show("请输入微信号");
            return;
        }else if (v.getText(R.id.edt_wexin).length()<6){
            TcToastUtils.show("请输入正确的微信号");
            return;
        }else if (v.getText(R.id.edt_weijian).isEmpty()){
            TcToastUtils.show("你的手机号码");
            return;
        }else if (v.getText(R.id.edt_weijian).length()<11){
            TcToastUtils.show("请输入正确的手机号码");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("target", "apply_invite_code");
        map.put("user_id",TcUserUtil.getUser().getUser_id());
        map.put("type","1");
        // The three free-text values are base64-encoded, while recommend_mobile is sent as typed.
        map.put("reside_city",CodeUtils.base64(v.getText(R.id.edt_chengshi)));
        map.put("info_channel",CodeUtils.base64(v.getText(R.id.edt_mobile)));
        map.put("wechat",CodeUtils.base64(v.getText(R.id.edt_wexin)));
        map.put("recommend_mobile",v.getText(R.id.edt_weijian));
        TcHttpUtils.getInstance().post(Constants.INVITECODE_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean info) {
                TcToastUtils.show("申请成功");
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

}
