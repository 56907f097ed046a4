/*
 * Resets a forgotten password with an SMS code. Sending a code needs a non-empty mobile number
 * that passes RegexUtils.isMobileSimple and a passed image-check dialog, and only a successful
 * send_sms request starts the countdown on the send button. The submit button runs http(), which
 * checks the mobile number, the code and the password in that order and stops at the first failure
 * with a toast. It then posts forget_pwd and closes the screen on success. Both requests go to
 * Constants.REGISTER_URL.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.RegexUtils;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcImageCheckDialog;
import com.cyteren.tchy.ui.widget.captcha.ImageCheckCallBack;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 重置密码
 */
public class TcResetPwdActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Drives the countdown shown on the send_code text view; it is created in init and started on
     * entry or after a code is sent.
     */
    private CountDownTimerUtils mCountDownTimerUtils;


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();

        v.setText(R.id.title_tv,"重置密码");
        v.setOnClickListener(this, R.id.send_code, R.id.tv_login,R.id.back_img);

        // Counts down from the remaining time held in App.getInstance().time, ticking every 1000
        // ms.
        mCountDownTimerUtils = new CountDownTimerUtils(v.getTextView(R.id.send_code), App.getInstance().time, 1000);

        // Any value other than 60000 ms starts the timer as soon as the screen opens, so a
        // countdown already under way continues instead of starting fresh.
        if (App.getInstance().time != 60000) {
            mCountDownTimerUtils.start();
        }
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.send_code:
                if (v.getText(R.id.edt_mobile).isEmpty()) {
                    TcToastUtils.show("请输入手机号");
                    return;
                }

                if (!RegexUtils.isMobileSimple(v.getText(R.id.edt_mobile))) {
                    TcToastUtils.show("请输入正确的手机号码");
                    return;
                }


                // sendCode runs only from the dialog's success callback, so a failed or dismissed
                // image check sends nothing.
                TcImageCheckDialog imageCheckDialog = new TcImageCheckDialog(this);
                imageCheckDialog.setImageCheckCallBack(new ImageCheckCallBack() {
                    @Override
                    public void onSucceed() {
                        sendCode();
                    }
                });
                imageCheckDialog.show();
                break;
            case R.id.tv_login:
                http();
                break;
        }

    }

    private void sendCode() {
        showLoding();

        Map<String,String> parameters = new HashMap<>();
        parameters.put("mobile",v.getText(R.id.edt_mobile));
        parameters.put("target","send_sms");
        parameters.put("type","2");

        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, parameters, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean bean) {
                // The timer starts only after the server accepts the request; on failure the
                // loading view is just hidden and the button stays usable.
                mCountDownTimerUtils.start();
                hideLoding();
            }

            @Override
            public void onFailure(String message) {
                hideLoding();
            }
        });
    }

    private void http() {
        if (v.getText(R.id.edt_mobile).isEmpty()) {
            TcToastUtils.show("请输入手机号码");
            return;
        }

        if (!RegexUtils.isMobileSimple(v.getText(R.id.edt_mobile))) {
            TcToastUtils.show("请输入正确的手机号码");
            return;
        }

        if (v.getText(R.id.edt_code).isEmpty()) {
            TcToastUtils.show("请输入短信验证码");
            return;
        }

        // Codes shorter than 4 characters are rejected, for example "123" fails and "1234" passes.
        if (v.getText(R.id.edt_code).length() < 4) {
            TcToastUtils.show("请输入正确的短信验证码");
            return;
        }

        if (v.getText(R.id.edt_psd).isEmpty()) {
            TcToastUtils.show("请输入密码");
            return;
        }

        // Passwords shorter than 6 characters are rejected, for example "abc12" fails and "abc123"
        // passes.
        if (v.getText(R.id.edt_psd).length() < 6) {
            TcToastUtils.show("请输入大于6位的密码");
            return;
        }

        Map<String,String> paramters = new HashMap<>();
        paramters.put("mobile",v.getText(R.id.edt_mobile));
        // The password is sent after CodeUtils.base64 encoding, not as typed.
        paramters.put("pwd", CodeUtils.base64(v.getText(R.id.edt_psd)));
        paramters.put("target","forget_pwd");
        paramters.put("verify_code",v.getText(R.id.edt_code));

        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, paramters, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean bean) {
                TcToastUtils.show("重置成功");
                // Closing on success returns the user to the previous screen.
                finish();
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
