/*
 * Shows the customer-service phone number from the ExtensionData passed as the "data" extra, and
 * offers either the dialer or a Meiqia chat. The phone row opens ACTION_DIAL, which only fills in
 * the dialer and does not place the call. The chat row first asks PermissionHelper for storage
 * permission. When it is granted, conversation builds a client profile from the cached User and
 * starts the chat built by MQIntentBuilder; when it is denied, a toast appears and the
 * app-settings dialog opens.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.ExtensionData;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.PermissionHelper;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

public class TcContactServiceActivity extends BaseActivity implements TcOnClickListener {

    private ExtensionData extensionData;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv, "联系客服");
        v.setOnClickListener(this, R.id.weixin_view,R.id.back_img,R.id.phone_view);
        // The "data" extra must be present, because getCs_phone is called on it straight away.
        extensionData = (ExtensionData) getIntent().getSerializableExtra("data");
        v.setText(R.id.phone_tv,extensionData.getCs_phone());
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.weixin_view:
                PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        conversation();
                    }
                }, new PermissionHelper.OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.showShort("请开启存储权限");
                        PermissionHelper.showOpenAppSettingDialog();
                    }
                });

                break;
            case R.id.phone_view:
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is read back from phone_tv, which init filled from
                // extensionData.getCs_phone.
                intent.setData(Uri.parse("tel:" + v.getText(R.id.phone_tv)));
                startActivity(intent);
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }


    private void conversation() {
        // isShowClientAvatar is a static MQConfig field, so setting it here affects every chat
        // opened later in the process.
        MQConfig.isShowClientAvatar = true;

        HashMap<String, String> clientInfoMap = new HashMap<>();
        User user = TcUserUtil.getUser();
        // If there is no cached user, nothing is launched and no message is shown; the tap simply
        // does nothing.
        if (user != null) {
            clientInfoMap.put("name", user.getNickname());
            clientInfoMap.put("phone", user.getMobile());
            String avatar = user.getPicture();
            if (avatar != null && !avatar.startsWith("http")) {
                avatar = Constants.HEAD_URL + avatar;
            }

            clientInfoMap.put("avatar", avatar);
            // A sex of "1" maps to 男 (male), and anything else, including null, maps to 女
            // (female). TextUtils.equals accepts null without throwing.
            clientInfoMap.put("gender", TextUtils.equals(user.getSex(), "1") ? "男" : "女");
            // The client info map and the user_id as customized id are both handed to the chat
            // intent.
            Intent intent = new MQIntentBuilder(this)
                    .setClientInfo(clientInfoMap)
                    .setCustomizedId(user.getUser_id())
                    .build();
            startActivity(intent);
        }

    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_contactserivice;
    }
}
