/*
 * Runs the settings screen, sending each row tap to another screen, a dialog or a request. On
 * start it builds the logout, account-removal, update and invite-code dialogs, shows the
 * image-cache size and asks the server whether the invite-code row should appear. onResume
 * rewrites the phone number row each time the screen returns to the front. The version row posts
 * to VERSION_URL and compares the reply with BuildConfig.VERSION_CODE. inputCode posts an invite
 * code, then closes its dialog and hides the row once the server accepts it.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.BuildConfig;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.ExtensionData;
import com.cyteren.tchy.bean.UpdateData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcInputCode;
import com.cyteren.tchy.ui.dialog.TcOutLoginDilaog;
import com.cyteren.tchy.ui.dialog.UpdateDialog;
import com.cyteren.tchy.utils.GlideCacheUtil;
import com.cyteren.tchy.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class TcSetActivity extends BaseActivity implements TcOnClickListener {
    private final String TAG = "SetActivity";
    /**
     * Both dialogs are TcOutLoginDilaog; unregisterDialog is built with the unregister string and
     * a true flag, outLoginDilaog with neither.
     */
    private TcOutLoginDilaog outLoginDilaog, unregisterDialog;
    private UpdateDialog updateDialog;
    private TcInputCode inputCode;
    /**
     * The last successful is_extension response; it stays null until that request succeeds.
     */
    private ExtensionData extensionData;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv, "设置");
        v.setOnClickListener(this, R.id.cache_view, R.id.xiugaishouji_view
                , R.id.xiugai_view, R.id.outlogin_view, R.id.serprivacy_view, R.id.back_img, R.id.about_us
                , R.id.version_view, R.id.heimingdan_view, R.id.tousu_view, R.id.yaoqingma_view, R.id.unregister_view,R.id.qualification_file);
        outLoginDilaog = new TcOutLoginDilaog(this);
        unregisterDialog = new TcOutLoginDilaog(this, getString(R.string.unregister), true);
        outLoginDilaog.setText();
        // The cache label is measured once here; only the clear-cache row changes it afterwards.
        v.setText(R.id.cache_tv, GlideCacheUtil.getInstance().getCacheSize(this));
        v.setText(R.id.banben_tv, "2.0.14");
        updateDialog = new UpdateDialog(this);

        inputCode=new TcInputCode(this);
        // Started on every init, so the invite-code row's visibility depends on the server each
        // time the screen is created.
        extension();
    }

    private void extension() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "is_extension");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.EXTENSION_URL, map, new TcResponseHandler<ExtensionData>(this) {
            @Override
            public void onSucceed(ExtensionData data) {
                // A null response leaves the invite-code row as the layout defines it.
                if (data == null) {
                    return;
                }
                extensionData=data;
                // Only "1" shows the invite-code row; any other value hides it.
                if (data.getIs_display_write_code().equals("1")) {
                    v.setVisible(R.id.yaoqingma_view, true);
                } else {
                    v.setVisible(R.id.yaoqingma_view, false);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume rather than init means a phone number changed on another screen
        // shows when the user comes back.
        initInfo();
    }

    private void initInfo() {
        v.setText(R.id.phone_tv, TcUserUtil.getUser().getMobile() + "(仅自己可见)");

        v.setText(R.id.phone_tv, TcUserUtil.getUser().getMobile()+ "(仅自己可见)");

    }


    private void checkUpdate() {
        // The loading view is hidden in both the success and failure callbacks, so no path leaves
        // it showing.
        showLoding();
        Map<String, String> map = new HashMap<>();
        map.put("os", "android");
        TcHttpUtils.getInstance().post(Constants.VERSION_URL, map, new TcResponseHandler<UpdateData>(this) {
            @Override
            public void onSucceed(UpdateData data) {
                hideLoding();
                // The update dialog opens only when the server's version_code is greater than this
                // build's. An equal or lower value counts as up to date.
                if (BuildConfig.VERSION_CODE >= data.getVersion_code()) {
                    TcToastUtils.show("当前已是最新版本");
                } else {
                    // The whole response goes to the dialog; this screen reads only version_code
                    // from it.
                    updateDialog.show(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoding();
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.about_us:
                skipActivity(TcAboutUsActivity.class);
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.cache_view:
                //清理缓存
                GlideCacheUtil.getInstance().clearImageAllCache(this);
                // The label is set straight to "0MB" after clearing instead of measuring the cache
                // again.
                v.setText(R.id.cache_tv, "0MB");
                TcToastUtils.show("清除成功");
                break;
            case R.id.heimingdan_view:
                skipActivity(TcHeimingdanActivity.class);
                break;
            case R.id.outlogin_view:
                outLoginDilaog.show();
                break;
            case R.id.qualification_file:
                skipActivity(TcQualificationActivity.class);
                break;
            case R.id.serprivacy_view:
                skipActivity(TcSetPrivacyActivity.class);
                break;
            case R.id.tousu_view:
                skipActivity(TousuKefuActivity.class);
                break;
            case R.id.unregister_view:
                //注销账号
                unregisterDialog.show();

                break;
            case R.id.version_view:
                checkUpdate();
                break;
            case R.id.xiugai_view:
                skipActivity(UpdatePwdActivity.class);
                break;
            case R.id.yaoqingma_view:
                // The dialog collects the code; the request itself is sent by inputCode below.
                inputCode.show();
                break;
        }
    }

    //输入邀请码
    public void inputCode(String code) {
        // Posts the code with target modify_invite_code for the current user; the loading view is
        // hidden whether the request succeeds or fails.
        showLoding();
        Map<String, String> map = new HashMap<>();
        map.put("target", "modify_invite_code");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("invite_code",code);
        TcHttpUtils.getInstance().post(Constants.INVITECODE_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean tcBaseBean) {
                hideLoding();
                inputCode.dismiss();
                // Hiding the row after an accepted code means it cannot be opened again from this
                // screen until it is rebuilt.
                v.setVisible(R.id.yaoqingma_view, false);
            }

            @Override
            public void onFailure(String s) {
                // On failure the dialog stays open so the code can be corrected and sent again.
                LogUtil.e(TAG, s);
                hideLoding();
            }
        });
    }
}
