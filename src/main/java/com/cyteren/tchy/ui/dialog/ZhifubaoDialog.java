/*
 * Shows a full-width, centered dialog that loads the current user's alipay name and account from
 * WALLET_URL and posts edited values back to it. Each call to show() sends a get_alipay_info
 * request, and its result is put into name_edt and yuan_edt. Tapping queding_tv runs
 * setAiliPayInfo, which checks that both fields are non-empty, passes them through
 * CodeUtils.base64 and posts them with target set_alipay_info. A successful save notifies the
 * optional OnUpdateListener and closes the dialog. Tapping close_img closes the dialog without
 * saving.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.AliData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.CodeUtils;

import java.util.HashMap;
import java.util.Map;

public class ZhifubaoDialog extends BaseDialog implements TcOnClickListener {


    public ZhifubaoDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_zhifubao;
    }

    @Override
    protected void init() {
        // The window's width is set to the screen width and its height follows the layout's
        // content.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        v.setOnClickListener(this, R.id.close_img, R.id.queding_tv);
    }

    @Override
    public void show() {
        super.show();
        // The request is sent after super.show(), so every showing asks the server again.
        getAiliPayInfo();
    }

    private void getAiliPayInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("target", "get_alipay_info");
        params.put("user_id", TcUserUtil.getUser().getUser_id());

        TcHttpUtils.getInstance().post(Constants.WALLET_URL, params, new TcResponseHandler<AliData>(appCompatActivity) {
            @Override
            public void onSucceed(AliData data) {
                v.setText(R.id.name_edt, data.getName());
                v.setText(R.id.yuan_edt, data.getTx_alipay());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void setAiliPayInfo() {
        // The account field is checked before the name field, so when both are empty only the
        // account prompt appears and no request is sent.
        if (v.getText(R.id.yuan_edt).isEmpty()) {
            TcToastUtils.show("请填写支付宝账号");
            return;
        }
        if (v.getText(R.id.name_edt).isEmpty()) {
            TcToastUtils.show("请填写你的实名认证名字");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("target", "set_alipay_info");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("name", CodeUtils.base64(v.getText(R.id.name_edt)));
        params.put("tx_alipay", CodeUtils.base64(v.getText(R.id.yuan_edt)));

        TcHttpUtils.getInstance().post(Constants.WALLET_URL, params, new TcResponseHandler<TcBaseBean>(appCompatActivity) {


            @Override
            public void onSucceed(TcBaseBean data) {
                TcToastUtils.show("设置成功");
                // The listener is optional; when none was set through setOnUpdateListener, the
                // dialog still closes.
                if (onUpdateListener != null) onUpdateListener.onUpdate();
                ZhifubaoDialog.this.dismiss();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.queding_tv:
                setAiliPayInfo();
                break;
        }
    }

    public interface OnUpdateListener {
        void onUpdate();
    }

    /**
     * This is set only by setOnUpdateListener and read only after a successful save, so it may
     * stay null.
     */
    private OnUpdateListener onUpdateListener;

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }
}
