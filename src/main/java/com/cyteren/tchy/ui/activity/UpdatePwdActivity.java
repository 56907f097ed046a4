/*
 * Changes the logged-in user's password. The old password comes from edt_mobile and the new one
 * from edt_psd. Each must be non-empty and at least six characters before anything is sent. Both
 * are passed through CodeUtils.base64 and posted with target "change_pwd" and the user id. A
 * success shows a toast and closes the page, and wangji_tv opens TcResetPwdActivity instead.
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
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdActivity extends BaseActivity implements TcOnClickListener {
    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv,"修改密码");
        v.setOnClickListener(this,R.id.wangji_tv,R.id.tv_login,R.id.back_img);
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.wangji_tv:
                skipActivity(TcResetPwdActivity.class);
                break;
            case R.id.tv_login:
                http();
                break;
        }
    }

    private void http() {
        if (v.getText(R.id.edt_mobile).isEmpty()) {
            TcToastUtils.show("请输入原密码");
            return;
        }
        // Six or more characters pass; for example, a five-character old password is rejected here
        // without a request.
        if (v.getText(R.id.edt_mobile).length() < 6) {
            TcToastUtils.show("请输入正确的密码");
            return;
        }
        if (v.getText(R.id.edt_psd).isEmpty()) {
            TcToastUtils.show("请输入新密码");
            return;
        }
        // The new password is also accepted at exactly six characters.
        if (v.getText(R.id.edt_psd).length() < 6) {
            TcToastUtils.show("请输入大于6位的新密码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("old_pwd", CodeUtils.base64(v.getText(R.id.edt_mobile)));
        map.put("new_pwd", CodeUtils.base64(v.getText(R.id.edt_psd)));
        map.put("target", "change_pwd");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        // The user id comes from TcUserUtil.getUser(), so a logged-in user is required.
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                TcToastUtils.show("修改成功");
                finish();
            }

            @Override
            public void onFailure(String error_msg) {
                // A failure is only logged here; this class shows no message for it.
                LogUtil.e("修改密码", error_msg);
            }
        });
    }
}
