/*
 * Lets a user enter an invitation code and submit it, or open a dialog to apply for one. A code
 * already stored on the user as apply_invite_code, or one returned by that dialog, is filled into
 * the input, and the apply button is then greyed and made unclickable. Submitting posts the code
 * to the registration endpoint. Success replaces this screen with TcPerfectInfoActivity, and
 * failure shows TcNoInvitationCodeDialog.
 */
package com.cyteren.tchy.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cyteren.tchy.ui.dialog.ShenQingYqmDialog;
import com.cyteren.tchy.ui.dialog.TcNoInvitationCodeDialog;
import com.cyteren.tchy.utils.StringCallBack;

import java.util.HashMap;
import java.util.Map;

public class TcInvitationCodeActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Stays null until the first failed submission.
     */
    private TcNoInvitationCodeDialog noInvitationCodeDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_invitationcode;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.shenqing_tv, R.id.back_img, R.id.tv_login);
        String strApplyInviteCode = TcUserUtil.getUser().getApply_invite_code();
        // The apply button is disabled only when a stored code is non-empty; otherwise it gets its
        // active colour and background and stays clickable.
        if (!TextUtils.isEmpty(strApplyInviteCode)){
            v.getEditText(R.id.edt_yqm).setText(strApplyInviteCode);
            v.getTextView(R.id.shenqing_tv).setTextColor(Color.parseColor("#666666"));
            v.getTextView(R.id.shenqing_tv).setBackgroundResource(R.drawable.shenqing_bg_grey);
            v.getTextView(R.id.shenqing_tv).setClickable(false);
        }else {
            v.getTextView(R.id.shenqing_tv).setTextColor(Color.parseColor("#FF5559"));
            v.getTextView(R.id.shenqing_tv).setBackgroundResource(R.drawable.shenqing_bg);
            v.getTextView(R.id.shenqing_tv).setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        // Nothing happens on resume beyond the base class behaviour.
        super.onResume();

    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {

            case R.id.shenqing_tv:
                // A new dialog is made on each tap; its callback is set after show, and the dialog
                // is dismissed on both outcomes. A returned code fills the input and disables the
                // apply button the same way init does.
                ShenQingYqmDialog shenQingYqmDialog=new ShenQingYqmDialog(this);
                shenQingYqmDialog.show();
                shenQingYqmDialog.setCallBack(new StringCallBack() {
                    @Override
                    public void onSucceed(String redisCode) {
                        v.setText(R.id.edt_yqm,redisCode);
                        v.getTextView(R.id.shenqing_tv).setTextColor(Color.parseColor("#666666"));
                        v.getTextView(R.id.shenqing_tv).setBackgroundResource(R.drawable.shenqing_bg_grey);
                        v.getTextView(R.id.shenqing_tv).setClickable(false);
                        shenQingYqmDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the message is shown as a toast, and the apply button stays
                        // usable for another try.
                        TcToastUtils.show(msg);
                        shenQingYqmDialog.dismiss();
                    }
                });
                break;

            case R.id.back_img://退出
                finish();
                break;
            case R.id.tv_login:

                http();

                break;
        }
    }

    private void http(){
        // Only emptiness is checked; the code is sent as typed, together with the current user's
        // id.
        if(v.getText(R.id.edt_yqm).isEmpty()){
            TcToastUtils.show("请填写邀请码");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("target", "invite_code");
        map.put("user_id",TcUserUtil.getUser().getUser_id());
        map.put("invite_code",v.getText(R.id.edt_yqm));
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean info) {
                // On success the flow moves on to TcPerfectInfoActivity through
                // skipActivityFinish.
                skipActivityFinish(TcPerfectInfoActivity.class);
            }

            @Override
            public void onFailure(String msg) {
                // The failure dialog is created once and reused, and is not shown once the
                // activity is finishing, since showing a dialog then would fail. A transport
                // failure arrives on an OkHttp thread, so the dialog is made on the UI thread.
                runOnUiThread(() -> {
                    if (!isFinishing()){
                        if (noInvitationCodeDialog == null){
                            noInvitationCodeDialog = new TcNoInvitationCodeDialog(TcInvitationCodeActivity.this);
                        }
                        noInvitationCodeDialog.show();
                    }
                });
            }
        });
    }

}
