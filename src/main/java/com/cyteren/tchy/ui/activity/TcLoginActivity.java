/*
 * Login screen that validates the mobile, password and agreement checkbox, posts the credentials,
 * stores the returned user and routes by its status. On start it fills the channel tag, requests
 * an OAID, closes every other tracked activity, then either opens TcMainActivity for a stored user
 * with status "4" or runs a version check that can show UpdateDialog. After a successful login,
 * status "0" opens sex selection, "1" invite-code entry, "2" and "3" profile completion, and "4"
 * hands off to IM login.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.cyteren.tchy.BuildConfig;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcTagUtils;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.UpdateData;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.helper.UMHelper;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.dialog.UpdateDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.NotificationUtils;
import com.cyteren.tchy.utils.OaidUtils;
import com.cyteren.tchy.utils.TIMUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil;

import java.util.HashMap;
import java.util.Map;

public class TcLoginActivity extends BaseActivity implements TcOnClickListener {


    /**
     * Created in initViews before checkUpdate runs, so the version callback can show it.
     */
    private UpdateDialog updateDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(false)
                .keyboardEnable(false)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .init();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        hideStatusView();
        v.setText(R.id.title_text, "登录");
        v.setOnClickListener(this, R.id.tv_code, R.id.back_img, R.id.tv_login, R.id.tv_register, R.id.xieyi_tv, R.id.yinsixieyi_tv);
        // Focuses the mobile field and asks for the soft keyboard as the screen opens.
        showInput(v.getEditText(R.id.edt_mobile));

        // The channel is read only while TcTagUtils.channel is empty; after that the stored value
        // is reused.
        if (TcTagUtils.channel.equals("")) {
            TcTagUtils.channel = CodeUtils.getChannel(this);
        }

        // The OAID arrives through the callback and is kept in CodeUtils.oaid for later use.
        new OaidUtils(new OaidUtils.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                CodeUtils.oaid = oaid;
            }
        }).getDeviceIds(TcLoginActivity.this);

        // Leaves this screen as the only activity that TcActivityManagement tracks.
        TcActivityManagement.getInstance().finishExceptOneActivity(TcLoginActivity.class);
        initViews();
    }

    private void openNotification() {
        if (!NotificationUtils.isNotificationEnabled(this)) {
            NotificationUtils.intentToNotification(this);
        }
    }


    private void initViews() {
        updateDialog = new UpdateDialog(this);
        // A stored token with status "4" goes to the main screen. A stored token with any other
        // status still gets the update check, and no token clears the cached user first.
        if (!TcUserUtil.getUser().token.isEmpty()) {
            if (TcUserUtil.getUser().getStatus().equals("4")) {
                skipActivity(TcMainActivity.class);
            } else {
                checkUpdate();
            }
        } else {
            TcUserUtil.clearCache();
            checkUpdate();
        }
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_code:
                skipActivity(TcResetPwdActivity.class);
                break;
            case R.id.tv_login:
                http();
                break;
            case R.id.tv_register:
                skipActivity(TcRegisterActivity.class);
                break;
            case R.id.xieyi_tv:
                // Both agreement links open WebViewActivity with a title and a page under
                // Constants.HEAD_URL, put on mIntent as extras before the skip.
                mIntent.putExtra("title", "用户协议");
                mIntent.putExtra("url", Constants.HEAD_URL + "/agreement.html");
                skipActivity(WebViewActivity.class);
                break;
            case R.id.yinsixieyi_tv:
                mIntent.putExtra("title", "用户隐私协议");
                mIntent.putExtra("url", Constants.HEAD_URL + "/privacy.html");
                skipActivity(WebViewActivity.class);
                break;
        }
    }

    /**
     * Focus is requested first so the input method has a target view; SHOW_IMPLICIT only asks for
     * the keyboard as a hint.
     */
    public void showInput(EditText edt) {
        edt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty mobile, a mobile that
     * fails RegexUtils.isMobileSimple, an empty password, then an unchecked agreement box. The
     * loading indicator appears only after all four pass.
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

        if (v.getText(R.id.edt_code).isEmpty()) {
            TcToastUtils.show("请输入密码");
            return;
        }


        if (!v.getCheckBox(R.id.cb_read).isChecked()) {
            try {
                // A failure to hide the keyboard is caught, so the agreement toast still appears.
                SoftKeyBoardUtil.hideKeyBoard(v.getEditText(R.id.edt_code));
            } catch (Exception e) {
                e.printStackTrace();
            }
            TcToastUtils.show("请阅读并勾选用户协议和隐私协议");
            return;
        }

        showLoding();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", v.getText(R.id.edt_mobile));
        // The password is sent through CodeUtils.base64 rather than as typed, while the mobile is
        // sent as entered.
        map.put("pwd", CodeUtils.base64(v.getText(R.id.edt_code)));

        TcHttpUtils.getInstance().post(Constants.LOGIN_URL, map, new TcResponseHandler<User>(this) {
            @Override
            public void onSucceed(User data) {
                //登录日志
                UMHelper.init(TcLoginActivity.this);
                // Analytics setup, the login log and AMap privacy consent all run only after a
                // successful login, before the user is stored.
                UMHelper.loginLog(data.getUser_id());

                // Records that the AMap privacy notice was shown and accepted for this context,
                // using the true flags passed here.
                AMapLocationClient.updatePrivacyShow(TcLoginActivity.this, true, true);
                AMapLocationClient.updatePrivacyAgree(TcLoginActivity.this, true);

                // Loading is hidden before storage and routing, so an exception caught below
                // cannot leave the indicator showing.
                TcLoginActivity.this.hideLoding();
                try {
                    // The user is stored three ways: as full JSON under "userInfo", the mobile
                    // under "phone", and through TcUserUtil.commitUser, which the launch and login
                    // screens later read with getUser.
                    SPStaticUtils.put("userInfo", new Gson().toJson(data));
                    SPStaticUtils.put("phone", data.getMobile());
                    TcUserUtil.commitUser(data);
                    // The status string picks the next screen. For example, "2" and "3" both open
                    // TcPerfectInfoActivity, and a value outside "0" to "4" leaves the user on
                    // this screen.
                    if (data.getStatus().equals("0")) {
                        TcLoginActivity.this.skipActivity(TcRegisterSexActivity.class);
                    } else if (data.getStatus().equals("1")) {
                        TcLoginActivity.this.skipActivity(TcInvitationCodeActivity.class);
                    } else if (data.getStatus().equals("2")) {
                        TcLoginActivity.this.skipActivity(TcPerfectInfoActivity.class);
                    } else if (data.getStatus().equals("3")) {
                        TcLoginActivity.this.skipActivity(TcPerfectInfoActivity.class);
                    } else if (data.getStatus().equals("4")) {
                        // Status "4" does not open the main screen here; it hands off to
                        // TIMUtils.loginIM.
                        TIMUtils.getInstance().loginIM(TcLoginActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String str) {
                // A failed login only hides the loading indicator here.
                TcLoginActivity.this.hideLoding();
            }
        });

    }

    @Override
    protected void initBaseMap() {

    }


    /**
     * Posts os "android" to the version endpoint. The reply can change the WeChat-login flag on
     * the oppo channel and can show the update dialog.
     */
    private void checkUpdate() {
        Map<String, String> tryoutInfoMap = new HashMap<>();
        tryoutInfoMap.put("os", "android");
        TcHttpUtils.getInstance().post(Constants.VERSION_URL, tryoutInfoMap,
                new TcResponseHandler<UpdateData>(this) {
                    @Override
                    public void onSucceed(UpdateData updateData) {
                        // On the oppo channel, hideWechat 0 sets mIsShowWeChat true and any other
                        // value sets it false; other channels leave the flag unchanged.
                        if ("oppo".equals(CodeUtils.getChannel(TcLoginActivity.this))) {
                            // oppo隐藏微信登录
                            Constants.mIsShowWeChat = updateData.getHideWechat() == 0;
                        }
                        // The dialog appears only when the server's version code is above this
                        // build's, and never once the activity is finishing.
                        if (BuildConfig.VERSION_CODE < updateData.getVersion_code()) {
                            //升级
                            if (TcLoginActivity.this.isFinishing()) {
                                return;
                            }
                            TcLoginActivity.this.updateDialog.show(updateData);
                        }
                    }

                    @Override
                    public void onFailure(String str) {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
