/*
 * Shows a centred, full-width dialog that asks the signed-in user for an SMS code before a
 * withdrawal goes ahead. Tapping send opens an image check dialog first. Only when that check
 * calls back onSucceed does sendCode post the user's mobile number to the server and, on success,
 * start the countdown on the send button. Tapping OK with a non-empty code hands it to the owning
 * TiXianActivity's tx method, and the dialog stays open. The context must be a TiXianActivity,
 * because the constructor casts it to one.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TiXianActivity;
import com.cyteren.tchy.ui.widget.captcha.ImageCheckCallBack;
import com.cyteren.tchy.utils.CountDownTimerUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class TixianCodeDialog extends BaseDialog implements TcOnClickListener {

    public TixianCodeDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // The cast throws ClassCastException for any other context; activity later hosts the image
        // check dialog and the HTTP response handler.
        activity=(TiXianActivity) context;
    }

    private TiXianActivity activity;

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // Shows the stored user's mobile number, which is the same number sendCode posts.
        v.setText(R.id.tv_mobile,TcUserUtil.getUser().getMobile());
        v.setOnClickListener(this,R.id.iv_close,R.id.send_code,R.id.tv_ok);
        // The timer is bound to the send_code TextView here, but it is only started after a
        // successful send.
        mCountDownTimerUtils=new CountDownTimerUtils(v.getTextView(R.id.send_code), App.getInstance().time,1000);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case  R.id.iv_close:
                dismiss();
                break;
            case R.id.send_code:
                // Each tap builds a new image check dialog; closing it without passing the check
                // sends nothing.
                TcImageCheckDialog dialog=new TcImageCheckDialog(activity);
                dialog.setImageCheckCallBack(new ImageCheckCallBack() {
                    @Override
                    public void onSucceed() {
                        sendCode();
                    }
                });
                dialog.show();
                break;
            case R.id.tv_ok:
                // An empty field only shows a toast, and tx is not called.
                if (TextUtils.isEmpty(v.getText(R.id.edt_code))){
                    TcToastUtils.show("请输入验证码");
                }else {
                    activity.tx(v.getText(R.id.edt_code));
                }
                break;
        }
    }

    private CountDownTimerUtils mCountDownTimerUtils;
    public int position;
    private void sendCode() {
            //发送验证码
            Map<String, String> map=new HashMap<>();
            map.put("mobile", TcUserUtil.getUser().getMobile());
            map.put("target", "send_sms");
            map.put("type", "4");
            // The request goes to the register endpoint with target send_sms and type 4. On
            // failure the server's error text is toasted and the countdown is not started, so the
            // user can ask for a code again at once.
            TcHttpUtils.getInstance().post(Constants.REGISTER_URL,map,new TcResponseHandler<TcBaseBean>(activity) {
                @Override
                public void onSucceed(TcBaseBean data) {
                    TcToastUtils.show("验证码发送成功");
                    mCountDownTimerUtils.start();
                }
                @Override
                public void onFailure(String error) {
                    ToastUtil.toastShortMessage(error);
                }
            });

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_tixian_code;
    }
}
