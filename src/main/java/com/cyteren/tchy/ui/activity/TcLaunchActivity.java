/*
 * Launch screen that asks for agreement through ProtocolDialog on first run, then routes to the
 * main or login screen. A stored "LaunchActivity" preference records that the user accepted, and
 * declining finishes the activity. skip initialises the SDKs and, after a 200 ms delay, opens
 * TcMainActivity for a user with a non-empty token and status "4", and TcLoginActivity otherwise.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import com.blankj.utilcode.util.SPUtils;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.dialog.ProtocolDialog;

public class TcLaunchActivity extends BaseActivity {


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        hideStatusView();

        String data = SPUtils.getInstance().getString("LaunchActivity", "");
        if (data == null || data.equals("")) {
            new ProtocolDialog()
                    .setOnNoClickListener(view -> finish())
                    .setOnOkClickListener(view -> {
                        // The flag is saved before skip, so later launches go straight to skip
                        // without showing the dialog.
                        SPUtils.getInstance().put("LaunchActivity", "LaunchActivity");
                        skip();
                    })
                    .show(getSupportFragmentManager());
        } else {
            skip();
        }
    }

    private void skip() {
        // SDK setup happens only after agreement, or on a launch where agreement was already
        // stored.
        App.getInstance().initSDK();
        new Handler().postDelayed(() -> {
            // Both a missing token and a non-"4" status lead to the login screen; only the two
            // together reach the main screen.
            if (!TcUserUtil.getUser().token.isEmpty()) {
                if (TcUserUtil.getUser().getStatus().equals("4")) {
                    skipActivityFinish(TcMainActivity.class);
                } else {
                    skipActivityFinish(TcLoginActivity.class);
                }
            } else {
                skipActivityFinish(TcLoginActivity.class);
            }
        }, 200);
    }

    @Override
    protected void initBaseMap() {

    }

}
