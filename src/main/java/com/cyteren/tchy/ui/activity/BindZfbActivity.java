/*
 * Lets the signed-in user submit a real name and an account number together with an SMS
 * verification code, then reports success back to the screen that started it. Tapping send_code
 * first shows an image-check dialog, and only when that passes does sendCode post an SMS request
 * for the cached user's mobile and start the countdown on the button. Tapping tv_bind checks that
 * the name, account and code fields are filled, then bindZfb posts them, with the name and account
 * passed through CodeUtils.base64. On success the activity finishes with RESULT_OK; if either
 * request fails, the loading indicator is hidden and the screen stays open.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Intent;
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
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcImageCheckDialog;
import com.cyteren.tchy.ui.widget.captcha.ImageCheckCallBack;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

public class BindZfbActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Built in init on the send_code TextView, with App.getInstance().time as the total and a 1000
     * ms tick. It is started only after the SMS request succeeds, so a failed send leaves the
     * button usable at once.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void init(Bundle savedInstanceState) {
        setBack();
        setTitile("绑定支付宝");
        setRightImgVisible(View.GONE);

        // Both buttons share this activity as listener, and OnClickListener tells them apart by
        // view id.
        v.setOnClickListener(this, R.id.send_code, R.id.tv_bind);

        mCountDownTimerUtils = new CountDownTimerUtils(v.getTextView(R.id.send_code), App.getInstance().time, 1000L);

        // The number shown is the same cached getMobile value that sendCode and bindZfb send, so
        // the user sees where the code goes.
        v.setText(R.id.tv_phnoe, TcUserUtil.getUser().getMobile());

        // Prefill happens only when both extras are non-empty; if either is missing, both fields
        // stay blank.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name")) && !TextUtils.isEmpty(getIntent().getStringExtra("tx_alipay"))) {
            v.setText(R.id.et_name, getIntent().getStringExtra("name"));
            v.setText(R.id.et_zfb, getIntent().getStringExtra("tx_alipay"));

            // Puts the cursor after the prefilled text. The lengths come from the same extras,
            // which the check above has already shown to be non-null.
            v.getEditText(R.id.et_name).setSelection(getIntent().getStringExtra("name").length());
            v.getEditText(R.id.et_zfb).setSelection(getIntent().getStringExtra("tx_alipay").length());
        }

    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.send_code:
                // The SMS is not sent straight from the tap. sendCode runs only from onSucceed of
                // the image check, so closing or failing the dialog sends nothing.
                TcImageCheckDialog tcImageCheckDialog = new TcImageCheckDialog(BindZfbActivity.this);
                tcImageCheckDialog.setImageCheckCallBack(new ImageCheckCallBack() {
                    @Override
                    public void onSucceed() {
                        sendCode();
                    }
                });
                tcImageCheckDialog.show();
                break;
            case R.id.tv_bind:
                // Checked in order (name, then account, then code). The first empty field shows
                // its own toast and returns, so only one message appears per tap. Whitespace-only
                // input counts as filled.
                if (v.getText(R.id.et_name).isEmpty()) {
                    TcToastUtils.show("请输入真实姓名");
                    return;
                }
                if (v.getText(R.id.et_zfb).isEmpty()) {
                    TcToastUtils.show("请输入支付宝账号");
                    return;
                }

                if (v.getText(R.id.edt_code).isEmpty()) {
                    TcToastUtils.show("请输入验证码");
                    return;
                }

                bindZfb();

                break;
        }
    }

    private void sendCode() {
        // Every showLoding here is matched by a hideLoding in both callbacks below.
        showLoding();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", TcUserUtil.getUser().getMobile());
        params.put("target", "send_sms");
        params.put("type", "3");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean jData) {
                TcToastUtils.show("验证码发送成功");
                // The countdown starts only once the server confirms, so the user can retry
                // immediately after a failure.
                mCountDownTimerUtils.start();
                hideLoding();
            }

            @Override
            public void onFailure(String msg) {
                hideLoding();
            }
        });
    }


    private void bindZfb() {

        showLoding();

        Map<String, String> params = new HashMap<>();
        params.put("target", "set_alipay_info");
        params.put("mobile", TcUserUtil.getUser().getMobile());
        params.put("user_id", TcUserUtil.getUser().getUser_id());

        // Only name and account go through CodeUtils.base64; verify_code, mobile and user_id are
        // sent as they are.
        params.put("name", CodeUtils.base64(v.getText(R.id.et_name)));
        params.put("tx_alipay", CodeUtils.base64(v.getText(R.id.et_zfb)));
        params.put("verify_code", v.getText(R.id.edt_code));

        TcHttpUtils.getInstance().post(Constants.BIND_ZFB_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean jData) {
                hideLoding();

                // The result Intent carries no data, so the caller learns only that binding
                // succeeded and must reload the details itself.
                setResult(RESULT_OK, new Intent());
                finish();

            }

            @Override
            public void onFailure(String msg) {
                hideLoding();
            }
        });
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_bind_zfb;
    }
}
