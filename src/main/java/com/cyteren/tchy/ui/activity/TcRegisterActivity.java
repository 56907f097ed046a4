/*
 * Phone-number registration screen with two network steps that share one countdown timer on the
 * send-code button. Tapping send-code checks the mobile number, then shows an image captcha
 * dialog, and only a passed captcha triggers sendCode, which posts a "send_sms" request and starts
 * the countdown once the server accepts it. Tapping register runs http(), which validates the
 * mobile, password and SMS code in order. It then posts a "register" request; on success it logs
 * the user with UMHelper, stores the user and moves on to TcRegisterSexActivity. The timer is
 * built in init and cancelled in onDestroy, so init must run first.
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
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.helper.UMHelper;
import com.cyteren.tchy.ui.dialog.TcImageCheckDialog;
import com.cyteren.tchy.ui.widget.captcha.ImageCheckCallBack;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.CountDownTimerUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class TcRegisterActivity extends BaseActivity implements TcOnClickListener {
    /**
     * Used only as the log tag when the register request fails.
     */
    private final String TAG = "RegisterActivity";
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .init();
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_text, "手机号码注册");
        v.setOnClickListener(this, R.id.send_code, R.id.back_img, R.id.tv_register, R.id.tv_gologin);

        // Countdown length is read from the app-wide time value and ticks every 1000 ms; it drives
        // the send_code text view.
        mCountDownTimerUtils = new CountDownTimerUtils(v.getTextView(R.id.send_code), App.getInstance().time, 1000L);
        // 60 * 1000 is 60 000 ms, so any other stored value starts the countdown at once, before
        // any code has been sent from this screen.
        if (App.getInstance().time != 60 * 1000) {
            mCountDownTimerUtils.start();
        }
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            // The back arrow and the go-to-login link behave the same, both just closing this
            // screen.
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_gologin:
                finish();
                break;
            case R.id.send_code:
                // The same two mobile checks open http(); an empty field gets its own message
                // before the format check runs.
                if (v.getText(R.id.edt_mobile).isEmpty()) {
                    TcToastUtils.show("请输入手机号");
                    return;
                }
                if (!RegexUtils.isMobileSimple(v.getText(R.id.edt_mobile))) {
                    TcToastUtils.show("请输入正确的手机号码");
                    return;
                }

                // sendCode is reached only from this callback, so an SMS request always waits for
                // a passed image check.
                TcImageCheckDialog imageCheckDialog = new TcImageCheckDialog(TcRegisterActivity.this);
                imageCheckDialog.setImageCheckCallBack(new ImageCheckCallBack() {
                    @Override
                    public void onSucceed() {
                        sendCode();
                    }
                });
                imageCheckDialog.show();
                break;
            case R.id.tv_register:
                http();
                break;

        }
    }


    /**
     * 发送短信验证码，成功后开启倒计时
     *
     */
    private void sendCode() {
        // The loading indicator is hidden in both the success and the failure callback, so it
        // never stays up after a reply.
        showLoding();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", v.getText(R.id.edt_mobile));
        params.put("target", "send_sms");
        params.put("type", "1");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                TcRegisterActivity.this.hideLoding();
                TcToastUtils.show("验证码发送成功");
                // The countdown starts only after the server accepts the send, so a failed send
                // leaves the button usable at once.
                mCountDownTimerUtils.start();
            }

            @Override
            public void onFailure(String msg) {
                TcRegisterActivity.this.hideLoding();
            }
        });
    }

    /**
     * 结束计时器
     *
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after super.onDestroy(); mCountDownTimerUtils must be non-null here, which
        // init guarantees.
        mCountDownTimerUtils.cancel();
    }

    /**
     * Validates the inputs in order, and the first failing check shows a toast and returns without
     * any request. For example, mobile ok, password "12345" (length 5) stops at the six-character
     * rule.
     */
    private void http() {
        if (v.getText(R.id.edt_mobile).isEmpty()) {
            TcToastUtils.show("请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(v.getText(R.id.edt_mobile))) {
            TcToastUtils.show("请输入正确的手机号码");
            return;
        }
        if (v.getText(R.id.edt_pwd).isEmpty()) {
            TcToastUtils.show("请输入密码");
            return;
        }
        if (v.getText(R.id.edt_pwd).length() < 6) {
            TcToastUtils.show("请输入不小于6位的密码");
            return;
        }
        if (v.getText(R.id.edt_code).isEmpty()) {
            TcToastUtils.show("请输入短信验证码");
            return;
        }
        // A code shorter than 4 characters, e.g. "123", is rejected here; longer codes pass, and
        // the server decides if they are correct.
        if (v.getText(R.id.edt_code).length() < 4) {
            TcToastUtils.show("请输入正确的短信验证码");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", v.getText(R.id.edt_mobile));
        // The password is sent encoded through CodeUtils.base64, while mobile and verify_code go
        // as typed.
        params.put("pwd", CodeUtils.base64(v.getText(R.id.edt_pwd)));
        params.put("target", "register");
        params.put("verify_code", v.getText(R.id.edt_code));
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<User>(this) {
            @Override
            public void onSucceed(User data) {
                // UMHelper is initialised before the login and register events are logged, and
                // both events use the same returned user id.
                UMHelper.init(TcRegisterActivity.this);
                UMHelper.loginLog(data.getUser_id());
                UMHelper.registerLog(data.getUser_id());
                // The user is stored before switching screens, so the next activity starts with
                // this user already saved.
                TcUserUtil.commitUser(data);
                TcRegisterActivity.this.skipActivity(TcRegisterSexActivity.class);
            }

            @Override
            public void onFailure(String msg) {
                // http() shows no loading indicator, so a failure needs no cleanup here and is
                // only logged.
                LogUtil.e(TAG, msg);
            }
        });
    }
}
